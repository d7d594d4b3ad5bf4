package org.fennoro.quicklauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

/**
 * Starts the floating button when the phone boots, if "Auto run on boot" was saved.
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_boot_launch", false)) {
			context.startService(new Intent(context, SampleOverlayService.class));
		}
	}
}
