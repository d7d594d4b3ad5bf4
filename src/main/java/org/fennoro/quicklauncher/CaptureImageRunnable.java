/*
 * Starts the camera app to take a photo into a newly created JPEG file and keeps that file's Uri
 * on the activity; the result arrives with request code 2.
 */
package org.fennoro.quicklauncher;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.fennoro.quicklauncher.util.FileNamer;

final class CaptureImageRunnable implements Runnable {

	final SampleOverlayHideActivity activity;

	CaptureImageRunnable(SampleOverlayHideActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {

		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The Uri is stored on the activity before the camera starts, because EXTRA_OUTPUT makes
		// the camera write to this file.
		activity.userPhotoUri = Uri.fromFile(FileNamer.createImageFile("jpg"));
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, activity.userPhotoUri);
		cameraIntent.putExtra("return-data", false);

		activity.startActivityForResult(cameraIntent, 2);
	}
}
