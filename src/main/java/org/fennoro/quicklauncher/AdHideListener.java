/*
 * Hides the image view with id selfAdIv in the given activity when callback a runs; any exception
 * is printed and swallowed.
 */
package org.fennoro.quicklauncher;

import android.view.View;
import android.widget.ImageView;

final class AdHideListener implements com.google.ads.b {
    final SampleOverlayHideActivity activity;
    
    AdHideListener(SampleOverlayHideActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void a() {
        // A missing view gives a NullPointerException and a view of another type gives a
        // ClassCastException; both land in the catch.
        try {
            ImageView adIv = (ImageView)activity.findViewById(R.id.selfAdIv);
            adIv.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
