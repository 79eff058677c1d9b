/*
 * Measures how long a page stays visible between a visibility start and the next visibility end,
 * and reports it as the bw_page_stay_time stat with status "0" when the stay lasts at least 500
 * ms.
 */
package com.bytedance.bytewebview.stat;

import android.os.SystemClock;
import android.webkit.WebView;

import com.bytedance.bytewebview.event.Monitor;
import com.bytedance.bytewebview.event.SessionProvider;
import com.bytedance.bytewebview.event.StatInfo;
import com.bytedance.bytewebview.event.StatReporter;
import com.bytedance.bytewebview.log.Logger;

import org.json.JSONObject;

public class PageStayTimeStat extends StatReporter {
    private static final String TAG = "bw_PageStayTimeStat";
    private static final String STAT_NAME = "bw_page_stay_time";
    private static final int MIN_STAY_MS = 500;
    /**
     * Set at construction, so a first visibility end with no prior start measures from when this
     * reporter was created.
     */
    private long pageStartTime = SystemClock.uptimeMillis();

    public PageStayTimeStat(SessionProvider sessionProvider) {
        super(sessionProvider);
    }

    public boolean isEnabled() {
        return Monitor.shouldReport(STAT_NAME) && super.isEnabled();
    }

    @Override
    public void onVisibilityChanged(StatInfo statInfo, WebView webView, boolean isStart) {
        if (isStart) {
            pageStartTime = SystemClock.uptimeMillis();
        } else {
            if (pageStartTime > 0) {
                long stayTime = SystemClock.uptimeMillis() - pageStartTime;
                monitorPageStayTime(statInfo, stayTime);
            }
            // Cleared after each end, so a second end without a new start reports nothing.
            pageStartTime = 0;
        }
    }

    private void monitorPageStayTime(StatInfo statInfo, long stayTime) {
        // Shorter stays are only logged; e.g. a start at 10000 and an end at 10300 give 300 ms and
        // no report.
        if (stayTime < MIN_STAY_MS) {
            Logger.d(TAG, "monitorPageStayTime, too short! time = " + stayTime);
            return;
        }
        try {
            JSONObject metricInfo = new JSONObject();
            metricInfo.put("stay_time", stayTime);
            JSONObject categoryInfo = new JSONObject();
            categoryInfo.put("original_url", statInfo.getUrl());
            categoryInfo.put("page_url", statInfo.getOriginalUrl());
            report(STAT_NAME, "0", null, metricInfo, categoryInfo);
        } catch (Exception e) {
            Logger.e(TAG, "monitorPageStayTime, e = " + e);
        }
    }

    @Override
    public String getName() {
        return STAT_NAME;
    }
}
