/*
 * Covers the settings screen. The tests restore saved choices into the three app slots, the
 * checkboxes, the icon row and the opacity bar, and take picker results per slot. They choose a
 * custom image by camera or album, save everything on Apply and push it to a running button. They
 * also cover stopping the service, clearing memory, the options menu, ads that depend on the
 * network, and the first-run tutorial chain. setUp clears the service's static instance field, so
 * each test starts with no running service recorded.
 */
package org.fennoro.quicklauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.fennoro.quicklauncher.tutorial.TutorialActivity;
import org.fennoro.quicklauncher.util.StoragePaths;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        SampleOverlayService.instance = null;
    }

    /**
     * Creates, starts and resumes the settings screen with no intent extras.
     */
    private SampleOverlayHideActivity open() {
        return Robolectric.buildActivity(SampleOverlayHideActivity.class).setup().get();
    }

    /**
     * Builds a result the way the picker returns one: the chosen package, empty for none, and the
     * slot number the picker was opened for.
     */
    private static Intent result(String pkg, int slot) {
        return new Intent().putExtra("intent_select_pkg", pkg).putExtra("intent_select_btn", slot);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Presses a button on the latest dialog, then idles the looper so any work the button posted
     * has run.
     */
    private static void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a 30x30 PNG, or plain text that no decoder accepts, so a test can try both a readable
     * and an unreadable image file.
     */
    private static File image(File file, boolean readable) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        if (readable) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } else {
            out.write("not an image".getBytes());
        }
        out.close();
        return file;
    }

    @Test
    public void restoresSavedSettings() {
        Apps.install("com.a", "App A", true);
        Apps.install("com.b", "App B", true);
        // com.gone is not installed, so slot 2 stays empty while slots 1 and 3 keep their
        // packages. Saved positions hold even around a missing app.
        Apps.save("com.a^#!/com.gone^#!/com.b");
        prefs.edit().putBoolean("pref_boot_launch", true).putBoolean("pref_show_appname", true)
                .putInt("pref_select_icon", R.drawable.round_transparent_button5).putInt("pref_opaque_value", 40).commit();
        SampleOverlayHideActivity activity = open();

        assertEquals("com.a", activity.findViewById(R.id.addBtn1).getTag());
        assertNull(activity.findViewById(R.id.addBtn2).getTag());
        assertEquals("com.b", activity.findViewById(R.id.addBtn3).getTag());
        assertTrue(((CheckBox) activity.findViewById(R.id.autoRunOnBootChk)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.showAppNameOnLaunchChk)).isChecked());
        assertEquals(R.drawable.round_transparent_button5, activity.selectedIconView.getTag());
        assertEquals(40, ((SeekBar) activity.findViewById(R.id.alphaSeekBar)).getProgress());
        assertEquals(102, activity.selectedIconView.getImageAlpha());
    }

    @Test
    public void slotOpensPickerAndTakesItsResult() {
        Apps.install("com.a", "App A", true);
        SampleOverlayHideActivity activity = open();
        ImageButton slot = (ImageButton) activity.findViewById(R.id.addBtn2);
        // Slot 2 opens the picker with request code 1 and passes its slot number as an extra.
        slot.performClick();
        Intent picker = nextStarted();
        assertEquals(SelectAppActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(2, picker.getIntExtra("intent_select_btn", 0));
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // An OK result sets the slot's tag to the package. CANCELED leaves the tag alone. OK with
        // an empty package clears the tag and brings back the add drawable.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result("com.a", 2));
        assertEquals("com.a", slot.getTag());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals("com.a", slot.getTag());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result("", 2));
        assertNull(slot.getTag());
        assertEquals(R.drawable.ab_add, shadowOf(slot.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void iconChoiceShowsInPreview() {
        SampleOverlayHideActivity activity = open();
        LinearLayout icons = (LinearLayout) activity.findViewById(R.id.iconsLayout);
        // There are twelve icon choices. Child index 4 gives round_transparent_button5, just as
        // index 6 gives button7 in the Apply test.
        assertEquals(12, icons.getChildCount());
        icons.getChildAt(4).performClick();
        assertEquals(R.drawable.round_transparent_button5, activity.selectedIconView.getTag());
        assertEquals(R.drawable.round_transparent_button5, shadowOf(activity.selectedIconView.getDrawable()).getCreatedFromResId());
    }

    /** The phone's media provider, as far as a camera intent with a file: output asks it to scan the file. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Returns the file named by the string argument as a file URI under EXTRA_STREAM; the
         * other provider methods answer with null, 0 or true.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    @Test
    public void customImageComesFromCameraOrAlbum() throws Exception {
        // Registers MediaScanner under the media store authority, so the camera path's calls to
        // that authority get an answer.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        ActivityController<SampleOverlayHideActivity> screen = Robolectric.buildActivity(SampleOverlayHideActivity.class).setup();
        SampleOverlayHideActivity activity = screen.get();
        activity.findViewById(R.id.userIconLayout).performClick();
        // The positive button chooses the camera. The capture's output file lies in the app's temp
        // folder, and its URI is kept in userPhotoUri.
        click(DialogInterface.BUTTON_POSITIVE);
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File shot = new File(activity.userPhotoUri.getPath());
        assertEquals(StoragePaths.tempDir, shot.getParent());
        // The test writes the photo itself, as the camera app would.
        image(shot, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Recreating the screen before the result arrives checks that the pending photo URI
        // survives a configuration change.
        activity = screen.recreate().get();
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // Tag -1 marks the custom image as chosen, and the camera's file is deleted once it has
        // been handled.
        assertEquals(-1, activity.selectedIconView.getTag());
        assertFalse(shot.exists());

        activity.findViewById(R.id.userIconLayout).performClick();
        // The neutral button chooses the album.
        click(DialogInterface.BUTTON_NEUTRAL);
        Intent album = nextStarted();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        activity.selectedIconView.setTag(R.drawable.round_transparent_button2);
        // With invalid data disallowed, the text file fails to decode. A toast appears and the
        // earlier icon choice stays.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image(new File(app.getCacheDir(), "bad.png"), false))));
        assertEquals(app.getString(R.string.msg_failed_to_read_imagefile), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.round_transparent_button2, activity.selectedIconView.getTag());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        File pick = image(new File(app.getCacheDir(), "pick.png"), true);
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pick)));
        assertEquals(-1, activity.selectedIconView.getTag());
        // Unlike the camera shot, the picked album file is left in place.
        assertTrue(pick.exists());
        activity.findViewById(R.id.applyBtn).performClick();
        // Apply stores a .jpg in the temp folder as the custom image path, and saves icon -1 with
        // it.
        File saved = new File(prefs.getString("pref_custom_imgpath", ""));
        assertEquals(StoragePaths.tempDir, saved.getParent());
        assertTrue(saved.getName().endsWith(".jpg") && saved.exists());
        assertEquals(-1, prefs.getInt("pref_select_icon", 0));
    }

    @Test
    public void applySavesSettingsAndRefreshesRunningButton() {
        Apps.install("com.a", "App A", true);
        Apps.install("com.c", "App C", true);
        SampleOverlayService service = Robolectric.buildService(SampleOverlayService.class).create().get();
        SampleOverlayHideActivity activity = open();
        // Calling onActivityResult directly with request code 1 fills slots 1 and 3 and leaves
        // slot 2 empty. Apply then saves only the filled slots, joined as com.a^#!/com.c.
        activity.onActivityResult(1, Activity.RESULT_OK, result("com.a", 1));
        activity.onActivityResult(1, Activity.RESULT_OK, result("com.c", 3));
        ((CheckBox) activity.findViewById(R.id.autoRunOnBootChk)).setChecked(true);
        SeekBar alpha = (SeekBar) activity.findViewById(R.id.alphaSeekBar);
        // Drives the opacity listener as a user drag would, with fromUser true; 40 gives alpha 102
        // in the preview.
        shadowOf(alpha).getOnSeekBarChangeListener().onProgressChanged(alpha, 40, true);
        assertEquals(102, activity.selectedIconView.getImageAlpha());
        ((LinearLayout) activity.findViewById(R.id.iconsLayout)).getChildAt(6).performClick();

        activity.findViewById(R.id.applyBtn).performClick();
        assertEquals("com.a^#!/com.c", prefs.getString("pref_launch_app", ""));
        assertTrue(prefs.getBoolean("pref_boot_launch", false));
        // The show-name box was never checked, so false is saved; the default of true read here
        // would show if nothing were written.
        assertFalse(prefs.getBoolean("pref_show_appname", true));
        assertEquals(R.drawable.round_transparent_button7, prefs.getInt("pref_select_icon", 0));
        assertEquals(40, prefs.getInt("pref_opaque_value", 0));
        assertTrue(activity.isFinishing());
        // The running service's button takes the new icon and alpha without being restarted.
        ImageView icon = (ImageView) Apps.button(service).findViewById(R.id.appLaunchIv);
        assertEquals(102, icon.getImageAlpha());
        assertEquals(R.drawable.round_transparent_button7, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void stopEndsServiceAndCloses() {
        SampleOverlayService service = Robolectric.buildService(SampleOverlayService.class).create().get();
        SampleOverlayHideActivity activity = open();
        // Stop must make the service stop itself and close the screen.
        activity.findViewById(R.id.stopBtn).performClick();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearMemoryKillsOtherAppsOnlyOnOk() {
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // There are six running processes: another app, this app and four system process names.
        // The last package killed must be com.other, so no process listed after it may be killed.
        String[] names = {"com.other", app.getPackageName(), "system", "android.process.media", "com.android.phone", "com.google.process.gapps"};
        ActivityManager.RunningAppProcessInfo[] processes = new ActivityManager.RunningAppProcessInfo[names.length];
        for (int i = 0; i < names.length; i++) {
            processes[i] = new ActivityManager.RunningAppProcessInfo(names[i], i + 1, null);
        }
        shadowOf(manager).setProcesses(Arrays.asList(processes));
        SampleOverlayHideActivity activity = open();

        activity.findViewById(R.id.clearMemoryBtn).performClick();
        // The negative button cancels, so no kill call is made.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(manager).getBackgroundPackage());

        activity.findViewById(R.id.clearMemoryBtn).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("com.other", shadowOf(manager).getBackgroundPackage());
    }

    @Test
    public void menuOpensStorePagesHelpAndVersion() {
        SampleOverlayHideActivity activity = open();
        // The menu items open store pages for another package and for this app by market URI, open
        // the tutorial, and show a version dialog.
        shadowOf(activity).clickMenuItem(R.id.menu_zipper);
        assertEquals("market://details?id=example.filemanager", nextStarted().getDataString());
        shadowOf(activity).clickMenuItem(R.id.menu_update);
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted().getDataString());
        shadowOf(activity).clickMenuItem(R.id.menu_help);
        assertEquals(TutorialActivity.class.getName(), nextStarted().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.menu_information);
        assertEquals("Version: 1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Once the shadow checks that activities resolve, nothing handles the market URI, so the
        // update item shows a toast instead.
        shadowOf(app).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.menu_update);
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
    }

    @Test
    public void adsShowWithNetworkOnly() {
        SampleOverlayHideActivity activity = open();
        LinearLayout ads = (LinearLayout) activity.findViewById(R.id.adLayout);
        // With the default network, the ad bar shows an ad view and the app's own ad is hidden.
        // Even while hidden, clicking that ad opens a store page.
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        View selfAd = activity.findViewById(R.id.selfAdIv);
        assertEquals(View.GONE, selfAd.getVisibility());
        selfAd.performClick();
        assertEquals("market://details?id=org.joa.zipperplus7", nextStarted().getDataString());

        // With no active network, the ad bar hides and the app's own ad shows.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.adLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.selfAdIv).getVisibility());
    }

    @Test
    public void tutorialLeadsToSettingsOnFirstLaunchOnly() {
        // The first launch starts the tutorial with the flag that leads on to the settings screen.
        Robolectric.buildActivity(SampleOverlayShowActivity.class).setup();
        Intent firstRun = nextStarted();
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, firstRun).setup().get();
        tutorial.findViewById(R.id.closeBtn).performClick();
        assertTrue(tutorial.isFinishing());
        assertEquals(SampleOverlayHideActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A second launch starts no tutorial, so the first-run state lasts between launches. Help
        // from the menu opens the tutorial without the flag, so closing it opens nothing.
        Robolectric.buildActivity(SampleOverlayShowActivity.class).setup();
        assertNull(nextStarted());
        shadowOf(open()).clickMenuItem(R.id.menu_help);
        tutorial = Robolectric.buildActivity(TutorialActivity.class, nextStarted()).setup().get();
        tutorial.findViewById(R.id.closeBtn).performClick();
        assertTrue(tutorial.isFinishing());
        assertNull(nextStarted());
    }
}
