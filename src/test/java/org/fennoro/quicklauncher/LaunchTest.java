/*
 * Follows a cold start from the launcher intent. The application object and its temp folder's
 * .nomedia marker must exist up front. The launcher activity resolved from the manifest must start
 * the overlay service and the tutorial and then finish. Building that service must attach the
 * floating button and post a foreground notification.
 */
package org.fennoro.quicklauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import org.fennoro.quicklauncher.tutorial.TutorialActivity;
import org.fennoro.quicklauncher.util.StoragePaths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Starts the app the way the phone does: from its launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherStartsOverlayServiceAndFirstRunTutorial() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof QuickLauncherApp);
        // The .nomedia marker keeps media scanners from indexing the images kept in the temp
        // folder. It must already exist once the application has started, before any screen opens.
        assertTrue(new File(StoragePaths.tempDir, ".nomedia").exists());

        // The launcher activity is resolved from the manifest rather than named here, so the test
        // still follows the app if the launcher entry moves to another class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        assertTrue(launcher instanceof SampleOverlayShowActivity);
        // After setup it must already be finishing, having done nothing but start other
        // components.
        assertTrue(launcher.isFinishing());

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SampleOverlayService.class.getName(), service.getComponent().getClassName());
        Intent tutorial = shadowOf(app).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        // This extra makes the tutorial open the settings screen when it closes.
        assertTrue(tutorial.getBooleanExtra("intent_launch_overlay_hide_act", false));

        // Builds the service from the very intent the launcher sent.
        SampleOverlayService overlay = Robolectric.buildService(SampleOverlayService.class, service).create().get();
        ShadowWindowManagerImpl windows = Shadow.extract(overlay.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(windows.getViews().stream().anyMatch(view -> view instanceof SampleOverlayView));
        assertNotNull(shadowOf(overlay).getLastForegroundNotification());
    }
}
