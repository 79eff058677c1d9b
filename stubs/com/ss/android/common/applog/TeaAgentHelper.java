// Stand-in for the vendor event-logging SDK (AppLog/Tea; not served by any registry): adds the
// common parameters to request URLs.
package com.ss.android.common.applog;

import android.net.Uri;

import com.bytedance.bdinstall.compat.Level;
import com.ss.android.deviceregister.i;

import java.util.Map;

public class TeaAgentHelper {

    /**
     * Appends each common parameter that the URL does not already carry. mainUrl does not change
     * the set here. A null or empty URL is returned as it is.
     */
    public static String addNetCommonParamsWithLevel(String url, boolean mainUrl, Level level) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> entry : NetUtil.commonParams(level).entrySet()) {
            if (uri.getQueryParameter(entry.getKey()) == null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }

    /**
     * No device registration happens here, so the listener would never be called; it is not kept.
     */
    public static void addOnDeviceConfigUpdateListener(i.a_2 listener) {
    }
}
