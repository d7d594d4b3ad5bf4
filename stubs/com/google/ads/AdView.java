// Stand-in for the ad service's banner view: the ad network is not rebuilt here. It serves no
// real ad; loading a request only tells the listener that an ad arrived.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

    private b listener;

    public AdView(Activity activity, f size, String publisherId) {
        super(activity);
    }

    public void a(b adListener) {
        this.listener = adListener;
    }

    public void a(c request) {
        if (listener != null) {
            listener.a();
        }
    }
}
