/*
 * Dialog button listener that runs the given Runnable on any button click, whatever `which` is; a
 * null Runnable makes the click do nothing.
 */
package org.fennoro.quicklauncher;

import android.content.DialogInterface;

final class DialogConfirmListener implements DialogInterface.OnClickListener {
	final SampleOverlayHideActivity activity;
	private final Runnable onConfirm;

	DialogConfirmListener(SampleOverlayHideActivity activity, Runnable onConfirm) {
		this.activity = activity;
		this.onConfirm = onConfirm;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (onConfirm != null) {
			onConfirm.run();
		}
	}
}
