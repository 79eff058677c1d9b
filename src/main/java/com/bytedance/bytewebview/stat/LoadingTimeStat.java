/*
 * On WebView detach, and only for pages the StatInfo marks offline, reports the bw_page_load_time
 * stat. It carries a set of durations between timestamps held in StatInfo, three ratios of
 * resource counts to the load count, and a status built from three page flags. Each duration is
 * included only when it is positive, so a missing timestamp simply drops its key.
 */
package com.bytedance.bytewebview.stat;

import android.webkit.WebView;

import com.bytedance.bytewebview.event.Monitor;
import com.bytedance.bytewebview.event.SessionProvider;
import com.bytedance.bytewebview.event.StatInfo;
import com.bytedance.bytewebview.event.StatReporter;
import com.bytedance.bytewebview.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingTimeStat extends StatReporter {
    private static final String TAG = "bw_LoadingTimeStat";
    private static final String STAT_NAME = "bw_page_load_time";

    public LoadingTimeStat(SessionProvider sessionProvider) {
        super(sessionProvider);
    }

    public boolean isEnabled() {
        return Monitor.shouldReport(STAT_NAME) && super.isEnabled();
    }

    @Override
    public void onWebViewDetached(StatInfo statInfo, WebView webView) {
        if (statInfo.isOffline()) {
            reportLoadingTime(statInfo, webView);
        }
    }

    private void reportLoadingTime(StatInfo statInfo, WebView webView) {
        try {
            JSONObject metricInfo = new JSONObject();
            putDuration(metricInfo, "load_started_time", statInfo.getAttachTime(), statInfo.getDetachTime());
            putDuration(metricInfo, "started_receivedtitle_time", statInfo.getDetachTime(), statInfo.getStayTime());
            putDuration(metricInfo, "started_finished_time", statInfo.getDetachTime(), statInfo.getFirstPaintTime());
            putDuration(metricInfo, "attached_finished_time", statInfo.getLoadStartTime(), statInfo.getFirstPaintTime());
            putDuration(metricInfo, "user_experience_time", statInfo.getCreateTime(), statInfo.getFirstPaintTime());
            // Guards the divisions: with a load count of zero the float quotients would be
            // infinite or NaN, which JSONObject.put rejects. Each rate is a count divided by the
            // load count, e.g. 3 out of 4 gives 0.75.
            if (statInfo.getLoadCount() > 0) {
                float offlineRate = statInfo.getStatus() / (float) statInfo.getLoadCount();
                float preloadRate = statInfo.getResourceErrorCount() / (float) statInfo.getLoadCount();
                float customerRate = statInfo.getResourceCount() / (float) statInfo.getLoadCount();
                metricInfo.put("offline_res_rate", offlineRate);
                metricInfo.put("preload_res_rate", preloadRate);
                metricInfo.put("customer_res_rate", customerRate);
            }

            JSONObject categoryInfo = new JSONObject();
            categoryInfo.put("original_url", statInfo.getUrl());
            categoryInfo.put("page_url", statInfo.getOriginalUrl());
            // The status is the decimal form of the flag bits, e.g. "3" for a blank page that was
            // not preloaded and not from cache.
            report(STAT_NAME, String.valueOf(buildStatusFlags(statInfo)), null, metricInfo, categoryInfo);
        } catch (Exception e) {
            Logger.e(TAG, "reportLoadingTime, e = " + e);
        }
    }

    // Bit 0, bit 1 and bit 2 each mark one page state.
    private int buildStatusFlags(StatInfo statInfo) {
        // Bit 0 is set for a blank page, bit 1 when the page was not preloaded, bit 2 when it came
        // from cache; e.g. blank, not preloaded and cached gives 1 | 2 | 4 = 7.
        int status = statInfo.isBlank() ? 1 : 0;
        if (!statInfo.isPreloaded()) {
            status |= 1 << 1;
        }
        if (statInfo.isFromCache()) {
            status |= 1 << 2;
        }
        return status;
    }

    /**
     * Both timestamps must be positive and end must be after start; e.g. start 1200 and end 1500
     * store 300, while an end of 1100 or a zero start stores nothing.
     */
    private void putDuration(JSONObject metricInfo, String key, long start, long end) throws JSONException {
        if (start > 0 && end > 0) {
            long duration = end - start;
            if (duration > 0) {
                metricInfo.put(key, duration);
            }
        }
    }

    @Override
    public String getName() {
        return STAT_NAME;
    }
}
