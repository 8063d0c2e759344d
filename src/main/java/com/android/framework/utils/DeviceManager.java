package com.android.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Device state checks made before a server call.
 */
public class DeviceManager {

    /**
     * True when no network is connected, so no request should be sent.
     */
    public static boolean isDeviceOffline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo == null || !networkInfo.isConnected();
    }
}
