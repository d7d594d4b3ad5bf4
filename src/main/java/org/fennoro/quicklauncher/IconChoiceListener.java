/*
 * Click listener that shows the given drawable on the activity's selectedIconView and stores the
 * resource id as that view's Integer tag, so the choice can be read back from the view.
 */
package org.fennoro.quicklauncher;

import android.view.View;

final class IconChoiceListener implements View.OnClickListener {
	final SampleOverlayHideActivity activity;
	private final int iconResId;

	IconChoiceListener(SampleOverlayHideActivity activity, int iconResId) {
		this.activity = activity;
		this.iconResId = iconResId;
	}

	@Override
	public final void onClick(View v) {
		activity.selectedIconView.setImageResource(iconResId);
		activity.selectedIconView.setTag(Integer.valueOf(iconResId));
	}
}
