/*
 * Installs the SDK-wide event listener, then reports an sdk_init_time_cost tracking event through
 * it. It also forwards custom domains to DomainWhitelist.
 */
package com.ss.android.adlpwebview;

import android.content.Context;
import android.os.SystemClock;

import com.ss.android.adlpwebview.b.AdLpEventListener;
import com.ss.android.adlpwebview.b.AdLpEvents;
import com.ss.android.adlpwebview.jsb.info.ContainerBridgeModule;
import com.ss.android.adlpwebview.utils.DomainWhitelist;

import java.util.Collection;

import org.json.JSONObject;

public class AdLpInitTracker {

    public static void reportSdkInit(Context context,
                                     AdLpEventListener listener,
                                     ContainerBridgeModule adAppInfo,
                                     boolean byteWebviewEableOldTemplate) {
        long start = SystemClock.elapsedRealtime();
        AdLpEvents.setListener(listener);
        // The timing covers only the setListener call.
        long time_cost_ms = SystemClock.elapsedRealtime() - start;
        try {
            JSONObject params = new JSONObject();
            // The event is reported after setListener, so the newly installed listener receives
            // it, or logcat does when that listener is null.
            params.put("ad_app_info", adAppInfo);
            params.put("byte_webview_eable_old_template", byteWebviewEableOldTemplate);
            params.put("time_cost_ms", time_cost_ms);
            AdLpEvents.reportTrackEvent("sdk_init_time_cost", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void forwardCollection (Collection<String> collection) {
        DomainWhitelist.addCustomDomains(collection);
    }
}
