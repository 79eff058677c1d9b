// Stand-in for the TFCC web SDK's network helper (not served by any registry): the platform's connectivity, and
// the request headers the SDK sends with a page (none are known here).
package com.talralix.tfccsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Map;

public class NetworkUtils {
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static Map<String, String> getHeaderParams(Context context) {
        return new HashMap<>();
    }
}
