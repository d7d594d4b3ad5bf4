/*
 * Deferred task that, when run, asks the settings activity to kill other apps' processes.
 */
package org.fennoro.quicklauncher;

final class ClearMemoryRunnable implements Runnable {

	final SampleOverlayHideActivity activity;

	ClearMemoryRunnable(SampleOverlayHideActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// null keeps this app's own process.
		activity.killOtherProcesses(activity, null);
	}
}
