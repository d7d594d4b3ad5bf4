/*
 * Runnable whose run() does nothing, for callers that need a Runnable but want no action.
 */
package org.fennoro.quicklauncher;

final class NoOpRunnable implements Runnable {
	final SampleOverlayHideActivity activity;

	NoOpRunnable(SampleOverlayHideActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// do nothing
	}
}
