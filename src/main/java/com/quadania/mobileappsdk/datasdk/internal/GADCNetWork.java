/*
 * Answers whether the active network is connected and usable.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state (needs android.permission.ACCESS_NETWORK_STATE).
 */
public final class GADCNetWork {

    private GADCNetWork() {
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as not connected, the same as having no active
        // network.
        return info != null && info.isConnected();
    }
}
