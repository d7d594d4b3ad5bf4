/*
 * Seek bar listener that applies only user-made changes to the activity's opacity and to
 * selectedIconView's alpha; touch start and stop are ignored.
 */
package org.fennoro.quicklauncher;

import android.widget.SeekBar;

final class OpacitySeekListener implements SeekBar.OnSeekBarChangeListener {
	final SampleOverlayHideActivity activity;

	OpacitySeekListener(SampleOverlayHideActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			activity.opacity = progress;
			// Scales the progress by 2.55 into an alpha value: a progress of 50 gives 127, and 100
			// gives 255.
			activity.selectedIconView.setAlpha((int) (activity.opacity * 2.55f));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// ignore
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// ignore
	}
}
