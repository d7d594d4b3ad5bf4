/*
 * Feeds the image loader PNG bytes of an installed app's icon when a request's extra is that app's
 * ApplicationInfo, and leaves every other request to the loader's usual download by URI. The
 * icon's own bitmap is reused when there is one. Any other drawable is drawn at its intrinsic size
 * onto a new ARGB bitmap, and the result is encoded in memory and returned as a stream.
 */
package org.fennoro.quicklauncher;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Hands the image loader an app's icon as a PNG when the display options carry that app's
 * ApplicationInfo; the URI then names the APK, which is no image.
 */
final class AppIconDownloader extends BaseImageDownloader {

	AppIconDownloader(Context context) {
		super(context);
	}

	@Override
	public final InputStream getStream(String imageUri, Object extra) throws IOException {
		// A null or other extra fails the instanceof test and takes the base path.
		if (!(extra instanceof ApplicationInfo)) {
			return super.getStream(imageUri, extra);
		}
		Drawable drawable = ((ApplicationInfo) extra).loadIcon(context.getPackageManager());
		Bitmap bmp = null;
		if (drawable instanceof BitmapDrawable) {
			bmp = ((BitmapDrawable) drawable).getBitmap();
		} else {
			bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			// A drawable's default bounds are empty, so without this call it would draw nothing
			// onto the canvas.
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		ByteArrayOutputStream pngStream = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, pngStream);
		return new ByteArrayInputStream(pngStream.toByteArray());
	}
}
