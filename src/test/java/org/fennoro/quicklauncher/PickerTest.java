/*
 * Tests the app picker and the launch chooser against a fixed set of fake packages. The set holds
 * a launcher app, a plain user app, a system app whose APK is the test app's own, an app whose APK
 * path does not exist, and one under app-private. The picker fills its list off the main thread,
 * so the helpers poll with sleeps and looper idles until the loading bar hides or an icon arrives.
 * The picker's result intent carries the chosen package and echoes the slot number the picker was
 * opened for.
 */
package org.fennoro.quicklauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    @Before
    public void setUp() {
        // The host keeps the loader, a singleton, across tests: let this test's app set it up.
        ImageLoader.getInstance().destroy();
        // Calling onCreate again gives the destroyed loader a new configuration before any picker
        // opens.
        RuntimeEnvironment.getApplication().onCreate();
        // An APK is no image: an icon can only come through the app's own downloader.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        String apk = RuntimeEnvironment.getApplication().getPackageResourcePath();
        Apps.install("com.zeta", "Zeta", true);
        Apps.install("com.alpha", "Alpha", false);
        // The system package points at the test APK, so its source file really exists. The next
        // two point at a missing path and at a private directory.
        Apps.install("com.sys", "System", false, ApplicationInfo.FLAG_SYSTEM, apk);
        Apps.install("com.gone", "Gone", false, 0, "/nowhere/gone.apk");
        Apps.install("com.private", "Private", false, 0, "/data/app-private/private.apk");
    }

    private static SelectAppActivity openPicker(Intent intent) throws Exception {
        SelectAppActivity picker = Robolectric.buildActivity(SelectAppActivity.class, intent).setup().get();
        // Returns once the loading bar is gone, or once waitUntil gives up.
        waitUntil(() -> picker.loadingBar.getVisibility() == View.GONE);
        return picker;
    }

    /**
     * Polls up to 100 times, sleeping 50 ms and then running queued main-thread work each time.
     * The wait therefore ends after about 5 s even if the condition never holds, without failing;
     * the caller's later assertions catch that case.
     */
    private static void waitUntil(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Collects the label of each adapter entry in list order; the entries are AppEntryComparator
     * objects.
     */
    private static List<String> labels(SelectAppActivity picker) {
        List<String> labels = new ArrayList<>();
        for (Object entry : picker.adapter.items) {
            labels.add(((AppEntryComparator) entry).label);
        }
        return labels;
    }

    @Test
    public void pickerListsAppsAndReturnsChoice() throws Exception {
        SelectAppActivity picker = openPicker(new Intent().putExtra("intent_select_btn", 3));
        // By default the list is sorted by label and includes this app itself. The system app, the
        // missing-APK app and the app-private app are left out.
        assertEquals("[Alpha, Quick Launcher, Zeta]", labels(picker).toString());
        assertEquals(picker.adapter, picker.gridView.getAdapter());

        View cell = picker.gridView.getChildAt(0);
        // The cell's tag is its view holder, and the image loader fills the holder's icon view
        // asynchronously.
        ImageView icon = ((AppViewHolder) cell.getTag()).icon;
        assertEquals("Alpha", ((TextView) cell.findViewById(R.id.nameTv)).getText().toString());
        waitUntil(() -> icon.getDrawable() != null);
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);
        // The loaded icon's URI is recorded in the listener's static set.
        assertTrue(FadeInImageListener.loadedImages.contains(((AppEntryComparator) picker.adapter.items.get(0)).iconUri.toString()));
        // A new listener instance shares that static set. The first completion for a URI animates
        // the image in; a second completion for the same URI only sets the bitmap, with no
        // animation.
        FadeInImageListener fadeIn = new FadeInImageListener();
        ImageView first = new ImageView(picker);
        fadeIn.onLoadingComplete("file:///new.apk", first, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        assertNotNull(first.getAnimation());
        ImageView next = new ImageView(picker);
        fadeIn.onLoadingComplete("file:///new.apk", next, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        assertNull(next.getAnimation());
        assertNotNull(next.getDrawable());

        picker.allTypeButton.performClick();
        picker.userTypeButton.performClick();
        waitUntil(() -> picker.loadingBar.getVisibility() == View.GONE);
        // After pressing the all-apps button and then the user-apps button, the system app is
        // listed as well. The missing-APK and app-private packages stay out in both lists.
        assertEquals("[Alpha, Quick Launcher, System, Zeta]", labels(picker).toString());

        // Clicking the first cell's icon, still Alpha, returns com.alpha together with slot 3, the
        // number the picker was opened with.
        icon.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("com.alpha", shadowOf(picker).getResultIntent().getStringExtra("intent_select_pkg"));
        assertEquals(3, shadowOf(picker).getResultIntent().getIntExtra("intent_select_btn", 0));
    }

    @Test
    public void pickerNoUseBackAndMissingSlot() throws Exception {
        SelectAppActivity picker = openPicker(new Intent().putExtra("intent_select_btn", 2));
        // No-use returns OK with an empty package. The settings screen treats an empty package as
        // clearing the slot.
        picker.findViewById(R.id.noUseBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("", shadowOf(picker).getResultIntent().getStringExtra("intent_select_pkg"));
        assertEquals(2, shadowOf(picker).getResultIntent().getIntExtra("intent_select_btn", 0));

        picker = openPicker(new Intent().putExtra("intent_select_btn", 2));
        // Back returns CANCELED, which the settings screen ignores.
        picker.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());

        // Without the slot extra, the picker finishes straight after setup.
        assertTrue(openPicker(new Intent()).isFinishing());
    }

    @Test
    public void chooserLaunchesChosenSavedApp() {
        // The uninstalled package is dropped, so the chooser lists only Zeta and Alpha, in saved
        // order.
        Apps.save("com.zeta^#!/com.uninstalled^#!/com.alpha");
        SelectLaunchAct chooser = Robolectric.buildActivity(SelectLaunchAct.class).setup().get();
        Spinner spinner = (Spinner) chooser.findViewById(R.id.selectAppSpinner);
        SpinnerAdapter adapter = spinner.getAdapter();
        assertEquals(2, adapter.getCount());
        // Drop-down rows show the name and the icon. The closed spinner shows a plain TextView
        // holding the label.
        View row = adapter.getDropDownView(1, null, spinner);
        assertEquals("Alpha", ((TextView) row.findViewById(R.id.nameTv)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.imgIv)).getDrawable());
        assertEquals("Zeta", ((TextView) adapter.getView(0, null, spinner)).getText().toString());

        // Launch uses the current selection, which defaults to position 0 (Zeta), and then closes
        // the chooser.
        chooser.findViewById(R.id.launchBtn).performClick();
        assertEquals("com.zeta.Main", shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        assertTrue(chooser.isFinishing());

        chooser = Robolectric.buildActivity(SelectLaunchAct.class).setup().get();
        ((Spinner) chooser.findViewById(R.id.selectAppSpinner)).setSelection(1);
        chooser.findViewById(R.id.launchBtn).performClick();
        assertEquals("Failed to launch (com.alpha)", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(chooser).getNextStartedActivity());
    }

    @Test
    public void chooserCancelAndEmptyClose() {
        Apps.save("com.zeta");
        SelectLaunchAct chooser = Robolectric.buildActivity(SelectLaunchAct.class).setup().get();
        // Cancel closes the chooser without starting anything.
        chooser.findViewById(R.id.cancelBtn).performClick();
        assertTrue(chooser.isFinishing());
        assertNull(shadowOf(chooser).getNextStartedActivity());

        Apps.save("com.uninstalled");
        // When no saved package is installed, the chooser finishes straight after setup.
        assertTrue(Robolectric.buildActivity(SelectLaunchAct.class).setup().get().isFinishing());
    }
}
