/*
 * Click listener that opens the store details page for a fixed package id through
 * AppStoreLauncher.openMarket; the clicked view is ignored.
 */
package org.fennoro.quicklauncher;

import android.view.View;

import org.fennoro.quicklauncher.util.AppStoreLauncher;

final class MarketLaunchListener implements View.OnClickListener {
    final SampleOverlayHideActivity activity;
    
    MarketLaunchListener(SampleOverlayHideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppStoreLauncher.openMarket(activity, "org.joa.zipperplus7");
    }
}
