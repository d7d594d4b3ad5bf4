/*
 * Test helper for setting up fake apps and the saved launch list. It registers packages with the
 * host's shadow package manager, writes the launch list straight into default preferences, and
 * finds the floating button among the views attached to the shadow window manager. Tests call
 * install and save before they start the service or screen under check.
 */
package org.fennoro.quicklauncher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.File;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Makes apps known to the host's PackageManager, saves the app list as Apply does, finds the floating button. */
final class Apps {

    /**
     * Creates an empty file in the cache directory to serve as the package's APK path.
     */
    static void install(String pkg, String label, boolean launcher) {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), pkg + ".apk");
        try {
            apk.createNewFile();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        install(pkg, label, launcher, 0, apk.getPath());
    }

    /**
     * The flags and sourceDir let a test mark a package as a system app, or point it at a path
     * that is missing or private.
     */
    static void install(String pkg, String label, boolean launcher, int flags, String sourceDir) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.nonLocalizedLabel = label;
        app.flags = flags;
        app.sourceDir = sourceDir;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = app;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // Every package gets an 8x8 bitmap icon, for the screens that show app icons.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(pkg,
                new BitmapDrawable(null, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // Only launcher packages get a MAIN/LAUNCHER activity, named pkg + ".Main". Tests expect
        // that class name as the started component, and a package without one fails to launch.
        if (launcher) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    /**
     * Returns the first SampleOverlayView attached to the service's window manager. Once it has
     * been removed, this returns null, which tests use to check that the button is gone.
     */
    static SampleOverlayView button(SampleOverlayService service) {
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof SampleOverlayView) {
                return (SampleOverlayView) view;
            }
        }
        return null;
    }

    /**
     * commit writes synchronously, so the list is in place before the service or screen under test
     * reads it.
     */
    static void save(String joinedPackages) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_launch_app", joinedPackages).commit();
    }
}
