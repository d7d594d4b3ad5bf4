/*
 * Runs under Robolectric and checks five helpers of the launcher: the delimiter tokenizer, the
 * network classifier, the bitmap loader and the image file namer, whose paths come from the
 * storage helper. Each test drives a helper through shadowed Android services or real files in the
 * app cache and asserts the exact results. The two private helpers, tokens and image, build the
 * inputs that the tests share.
 */
package org.fennoro.quicklauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.fennoro.quicklauncher.util.BitmapLoader;
import org.fennoro.quicklauncher.util.DelimitedTokenizer;
import org.fennoro.quicklauncher.util.FileNamer;
import org.fennoro.quicklauncher.util.NetworkState;
import org.fennoro.quicklauncher.util.StoragePaths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    /**
     * Collects every token and then asserts that one more nextToken call returns an empty string,
     * so running past the end yields "" rather than throwing.
     */
    private static List<String> tokens(String target, String delimiter) {
        DelimitedTokenizer tokenizer = new DelimitedTokenizer(target, delimiter);
        List<String> tokens = new ArrayList<>();
        while (tokenizer.hasMoreTokens()) {
            tokens.add(tokenizer.nextToken());
        }
        assertEquals("", tokenizer.nextToken());
        return tokens;
    }

    @Test
    public void tokenizerSplitsOnLiteralDelimiter() {
        // The delimiter must match as a whole string, so the lone caret in "a^b" does not split
        // it. Two delimiters in a row yield an empty token, and the trailing delimiter adds none.
        assertEquals(Arrays.asList("a^b", "", "c"), tokens("a^b^#!/^#!/c^#!/", "^#!/"));
        assertEquals(Collections.emptyList(), tokens("", "^#!/"));
        // An empty delimiter yields no tokens at all, even for a non-empty target.
        assertEquals(Collections.emptyList(), tokens("a", ""));
    }

    @Test
    public void networkTypeFollowsActiveNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(NetworkState.NOTCONNECTED, NetworkState.getNetworkType(app));
        // Network info that is present but disconnected still counts as not connected.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(NetworkState.NOTCONNECTED, NetworkState.getNetworkType(app));

        // Each row holds the network type, then 1 or 0 for the availability flag given to the
        // shadow, then the expected state. For example, mobile with 0 expects MOBILE_NOT_INTERNET.
        int[][] cases = {{ConnectivityManager.TYPE_WIFI, 1, NetworkState.WIFI_WITH_INTERNET},
            {ConnectivityManager.TYPE_MOBILE, 1, NetworkState.MOBILE_WITH_INTERNET},
            {ConnectivityManager.TYPE_WIFI, 0, NetworkState.WIFI_NOT_INTERNET},
            {ConnectivityManager.TYPE_MOBILE, 0, NetworkState.MOBILE_NOT_INTERNET}};
        for (int[] network : cases) {
            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    network[0], 0, network[1] == 1, NetworkInfo.State.CONNECTED));
            assertEquals(network[2], NetworkState.getNetworkType(app));
        }
    }

    private static String image(int width, int height, Bitmap.CompressFormat format) throws Exception {
        // The file is named only by its size, so a second call with the same size overwrites the
        // earlier file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), width + "x" + height);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(format, 100, out);
        out.close();
        return file.getPath();
    }

    @Test
    public void bitmapLoaderSubsamplesAndRotates() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap large = BitmapLoader.loadCorrectedBitmap(context, image(1000, 600, Bitmap.CompressFormat.PNG), 200);
        // Both sides must shrink by the same factor of 6, using integer division: 1000/6 = 166 and
        // 600/6 = 100.
        assertEquals(1000 / 6, large.getWidth());
        assertEquals(600 / 6, large.getHeight());

        for (int orientation : new int[] {ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_ROTATE_270}) {
            // Each pass writes a fresh file, so the orientation tag from the previous pass is gone
            // before the new one is set.
            String path = image(300, 100, Bitmap.CompressFormat.JPEG);
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
            assertEquals(50, BitmapLoader.loadCorrectedBitmap(context, path, 200).getWidth());
        }

        // By default Robolectric's decoder returns a bitmap for any data, so the empty file would
        // not give null without this call.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File text = new File(context.getCacheDir(), "text");
        new FileOutputStream(text).close();
        assertNull(BitmapLoader.loadCorrectedBitmap(context, text.getPath(), 200));
    }

    @Test
    public void imageFileIsNamedByDateUnderTemp() {
        Date now;
        File file;
        // Repeats until the second is the same before and after the call, so the name the helper
        // built matches the expected one built from now.
        do {
            now = new Date(System.currentTimeMillis());
            file = FileNamer.createImageFile("jpg");
        } while (now.getSeconds() != new Date(System.currentTimeMillis()).getSeconds());
        // The raw deprecated Date getters are used without padding, so the year counts from 1900
        // and the month from 0.
        assertEquals(new File(StoragePaths.tempDir, "image_" + now.getYear() + "_" + now.getMonth() + "_" + now.getDate()
                + "_" + now.getHours() + "_" + now.getMinutes() + "_" + now.getSeconds() + ".jpg"), file);
        assertTrue(file.getParentFile().isDirectory());
        // The helper creates the parent folder but leaves the file itself uncreated.
        assertFalse(file.exists());
    }
}
