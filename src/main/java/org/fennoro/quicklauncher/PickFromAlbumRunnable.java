package org.fennoro.quicklauncher;

import android.content.Intent;
import android.provider.MediaStore;

final class PickFromAlbumRunnable implements Runnable {

	final SampleOverlayHideActivity activity;

	PickFromAlbumRunnable(SampleOverlayHideActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// 3 is the request code; onActivityResult reads the picked image's URI from the result.
		Intent albumIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(albumIntent, 3);
	}
}
