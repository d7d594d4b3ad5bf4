/*
 * Sorts the device's active network into one of five codes from ConnectivityManager's NetworkInfo.
 * getNetworkType is static and stateless, so it needs no instance; the eager singleton and the
 * public static networkType and flag fields are only initialised here.
 */
package org.fennoro.quicklauncher.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkState {
    public static final int NOTCONNECTED = 0;
    public static final int WIFI_WITH_INTERNET = 1;
    public static final int MOBILE_WITH_INTERNET = 2;
    public static final int WIFI_NOT_INTERNET = 3;
    public static final int MOBILE_NOT_INTERNET = 4;
    public static int networkType = 0;
    public static boolean flag = false;

    private static NetworkState instance = new NetworkState();

    private NetworkState() {
    }

    public static NetworkState getInstance() {
        return instance;
    }

    /**
     * No active network, or one not connected, gives NOTCONNECTED.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NOTCONNECTED;
        } else {
            if (info.isConnectedOrConnecting()) {
                // Whether a network counts as having internet rests only on isAvailable; no
                // traffic is sent to check.
                if (info.isAvailable()) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        return WIFI_WITH_INTERNET;
                    } else {
                        return MOBILE_WITH_INTERNET;
                    }
                } else {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        return WIFI_NOT_INTERNET;
                    } else {
                        return MOBILE_NOT_INTERNET;
                    }
                }
            }
        }
        // Reached only when the network is connected yet isConnectedOrConnecting is false.
        return -1;
    }
}
