/*
 * Drives the floating button service end to end. Each test starts the service, finds the button in
 * the shadow window manager and feeds it synthetic touch events. It then checks started
 * activities, toasts, vibration, window position and saved preferences. Taps go through the saved
 * package list in turn, a drag moves the button and stores its place, and a hold without moving
 * opens the launch chooser. Preferences written before the service starts set its icon and
 * opacity, and the boot broadcast starts it only when auto run is on.
 */
package org.fennoro.quicklauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Idles the main looper after create, so any work the service posted while starting has run
     * before a test touches the button.
     */
    private ServiceController<SampleOverlayService> startService() {
        ServiceController<SampleOverlayService> controller = Robolectric.buildService(SampleOverlayService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * MotionEvent.obtain sets no offset, so x and y serve as both the view-relative and the raw
     * screen coordinates; the drag test relies on the raw values. Down time and event time are
     * both now, with meta state 0.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_UP, 10, 10);
    }

    /**
     * Pops the next entry from the shadow's queue of started activities, so each launch is seen
     * once. Null means nothing was started since the last call.
     */
    private String nextStartedActivity() {
        Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void serviceRunsInForegroundUntilStopped() {
        ServiceController<SampleOverlayService> controller = startService();
        SampleOverlayService service = controller.get();

        // The foreground notification carries the app's title and message strings, and its content
        // intent opens the settings screen.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.title_notification), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.message_notification), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SampleOverlayHideActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Stops through the static entry point rather than the controller, and expects the service
        // to stop itself.
        SampleOverlayService.stopOverlayService();
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        // After destroy the button must no longer be attached to the window manager.
        assertNull(Apps.button(service));
    }

    @Test
    public void tapLaunchesSavedAppsInTurn() {
        Apps.install("com.a", "App A", true);
        Apps.install("com.b", "App B", true);
        Apps.install("com.nolauncher", "No Launcher", false);
        // The list holds, in order: a launcher app, this app's own package, a second launcher app
        // and a package with no launcher activity. They are joined by the same separator that
        // Apply saves with.
        Apps.save("com.a^#!/" + app.getPackageName() + "^#!/com.b^#!/com.nolauncher");
        // With this option on, each launch shows the app's label in a toast.
        prefs.edit().putBoolean("pref_show_appname", true).commit();
        SampleOverlayView button = Apps.button(startService().get());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

        tap(button);
        assertEquals("com.a.Main", nextStartedActivity());
        assertEquals("App A", ShadowToast.getTextOfLatestToast());
        // Each successful launch also vibrates for 50 ms.
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        tap(button);
        // The second entry, this app's own package, starts nothing, yet it still uses up a tap.
        assertNull(nextStartedActivity());
        tap(button);
        assertEquals("com.b.Main", nextStartedActivity());
        tap(button);
        assertNull(nextStartedActivity());
        // A package with no launcher activity gives a failure toast that names the package.
        assertEquals("Failed to launch (com.nolauncher)", ShadowToast.getTextOfLatestToast());
        tap(button);
        // After the fourth entry the turn wraps back to the first: com.a again.
        assertEquals("com.a.Main", nextStartedActivity());
    }

    @Test
    public void tapWithNothingSavedOpensSettings() {
        // With no saved list, a tap opens the settings screen instead of launching anything.
        tap(Apps.button(startService().get()));
        assertEquals(SampleOverlayHideActivity.class.getName(), nextStartedActivity());
    }

    @Test
    public void dragMovesButtonAndSavesPosition() {
        Apps.install("com.a", "App A", true);
        Apps.save("com.a");
        SampleOverlayView button = Apps.button(startService().get());

        // Moving from (10,10) to raw (300,400) counts as a drag. The button's window is centred
        // under the finger: x = 300 - width/2 and y = 400 - height/2.
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_MOVE, 300, 400);
        touch(button, MotionEvent.ACTION_UP, 300, 400);

        WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
        assertEquals(300 - button.getWidth() / 2, params.x);
        assertEquals(400 - button.getHeight() / 2, params.y);
        // The position is saved as x and y joined by an underscore.
        assertEquals(params.x + "_" + params.y, prefs.getString("pref_icon_loc", ""));
        // A drag ends without launching anything.
        assertNull(nextStartedActivity());
    }

    @Test
    public void holdOpensLaunchChooserUnlessDragged() {
        SampleOverlayView button = Apps.button(startService().get());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        // A 90 px move before the hold time passes cancels the hold. Releasing after 1.5 s then
        // starts nothing and does not vibrate.
        touch(button, MotionEvent.ACTION_MOVE, 100, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        touch(button, MotionEvent.ACTION_UP, 100, 10);
        assertNull(nextStartedActivity());
        assertEquals(0, shadowOf(vibrator).getMilliseconds());

        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        // Holding still for 1.5 s opens the launch chooser before any release, with the same 50 ms
        // vibration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(SelectLaunchAct.class.getName(), nextStartedActivity());
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void preferencesSetIconAndOpacity() throws Exception {
        File custom = new File(app.getCacheDir(), "custom.png");
        FileOutputStream out = new FileOutputStream(custom);
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Icon -1 selects the custom image at the saved path. Opacity 40 becomes alpha 102, which
        // is 40/100 of the full 255.
        prefs.edit().putInt("pref_select_icon", -1).putString("pref_custom_imgpath", custom.getPath())
                .putInt("pref_opaque_value", 40).commit();
        SampleOverlayView button = Apps.button(startService().get());
        ImageView icon = (ImageView) button.findViewById(R.id.appLaunchIv);
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);
        assertEquals(102, icon.getImageAlpha());

        // Once the custom file is deleted, a refresh falls back to the round_transparent_button2
        // drawable.
        custom.delete();
        SampleOverlayService.refreshOverlay();
        assertEquals(R.drawable.round_transparent_button2, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void bootStartsServiceOnlyWhenChosen() {
        // Without pref_boot_launch set, the boot broadcast starts no service. The idle lets the
        // receiver run before the check.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        prefs.edit().putBoolean("pref_boot_launch", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SampleOverlayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
