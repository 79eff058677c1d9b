package com.calvito.bcywebview.utils.http;

import android.content.Context;

/**
 * Connection state for the monitor; the same answer as {@link NetworkUtils}.
 */
public class NetUtils {

    public static boolean isWifi(Context context) {
        return NetworkUtils.isWifi(context);
    }

    public static boolean checkNetwork(Context context) {
        return com.bytedance.common.utility.NetworkUtils.isNetworkAvailable(context);
    }
}
