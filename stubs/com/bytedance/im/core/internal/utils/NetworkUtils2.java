package com.bytedance.im.core.internal.utils;

import android.content.Context;

import com.bytedance.common.utility.NetworkUtils;

/**
 * Stand-in for the IM SDK's network helper (not in the tree): the current network as the IM
 * protocol numbers it (proto NetworkType: WIFI 1, 2G 2, 3G 3, 4G 4, anything else 0), as the
 * web-socket client numbers it too.
 */
public class NetworkUtils2 {
    public static int getNetworkType(Context context) {
        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType(context);
        if (type == NetworkUtils.NetworkType.WIFI) {
            return 1;
        } else if (type == NetworkUtils.NetworkType.MOBILE_2G) {
            return 2;
        } else if (type == NetworkUtils.NetworkType.MOBILE_3G) {
            return 3;
        } else if (type == NetworkUtils.NetworkType.MOBILE_4G) {
            return 4;
        }
        return 0;
    }
}
