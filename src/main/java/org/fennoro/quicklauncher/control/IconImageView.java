package org.fennoro.quicklauncher.control;

import android.content.Context;
import android.widget.ImageView;

/**
 * One of the icon choices on the settings screen.
 */
public class IconImageView extends ImageView {

	public IconImageView(Context context) {
		super(context);
	}
}
