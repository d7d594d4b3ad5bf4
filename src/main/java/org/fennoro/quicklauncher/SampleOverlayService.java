/*
 * Runs the floating overlay as a long-lived service and supplies its ongoing notification. The
 * static instance lets the settings activity stop the service or make its SampleOverlayView reload
 * preferences without a binding. Each static helper does nothing while no instance is alive. The
 * view is created in onCreate and detached in onDestroy.
 */
package org.fennoro.quicklauncher;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.jawsware.core.share.OverlayService;

public class SampleOverlayService extends OverlayService {
	private SampleOverlayView overlayView;
	/**
	 * Set in onCreate and cleared in onDestroy so the static helpers below can reach the running
	 * service. They do nothing while it is null.
	 */
	public static SampleOverlayService instance;
	/**
	 * Builds the ongoing notification. Tapping it opens the settings activity, and it alerts only
	 * once.
	 */
	@Override
	protected final Notification a() {
		Notification notification = new Notification(R.drawable.app_icon,
				this.getString(R.string.title_notification), System
						.currentTimeMillis());
		notification.flags = notification.flags
				| Notification.FLAG_ONGOING_EVENT | Notification.FLAG_ONLY_ALERT_ONCE;
		CharSequence contentTitle = this
				.getString(R.string.title_notification);
		CharSequence contentText = this.getString(R.string.message_notification);
		Intent notificationIntent = new Intent(this,
				SampleOverlayHideActivity.class);
		// From a service, NEW_TASK is required. CLEAR_TOP with SINGLE_TOP reuses an open settings
		// screen instead of stacking a new one.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);

		// FLAG_UPDATE_CURRENT updates any existing pending intent with this intent's extras
		// instead of keeping the old ones.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(this, contentTitle, contentText,
				contentIntent);
		return (notification);
	}

	public static void stopOverlayService() {
		if (instance != null) {
			instance.stopSelf();
		}
	}
	public static void refreshOverlay(){
		if (instance != null && instance.overlayView != null){
			instance.overlayView.loadPreferences();
		}
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// instance is set before the view is built, so the static helpers can reach the service
		// from here on.
		instance = this;
		this.overlayView = new SampleOverlayView(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// instance is cleared before the view is detached, so refreshOverlay can no longer reach a
		// view that is being torn down.
		instance = null;
		if(this.overlayView !=null){
			this.overlayView.onDetach();
		}
	}
}
