/*
 * When a WebView is detached, runs the blank-screen detector on it, times the check, and reports
 * the outcome as the bw_blank_screen stat with status "1" for blank and "0" otherwise. Page
 * details from the StatInfo are attached only when the page is blank, while the load status and
 * the timing values go with every report.
 */
package com.bytedance.bytewebview.stat;

import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.bytewebview.blankdetect.BlankDetector;
import com.bytedance.bytewebview.event.Monitor;
import com.bytedance.bytewebview.event.SessionProvider;
import com.bytedance.bytewebview.event.StatInfo;
import com.bytedance.bytewebview.event.StatReporter;
import com.bytedance.bytewebview.log.Logger;

import org.json.JSONObject;

public class BlankScreenStat extends StatReporter {
    private static final String TAG = "bw_BlankScreenStat";
    private static final String STAT_NAME = "bw_blank_screen";

    /**
     * Reporting needs both the per-stat switch from Monitor and the base reporter's own enable
     * check.
     */
    public boolean isEnabled() {
        return Monitor.shouldReport(STAT_NAME) && super.isEnabled();
    }

    public BlankScreenStat(SessionProvider sessionProvider) {
        super(sessionProvider);
    }

    @Override
    public void onWebViewDetached(StatInfo statInfo, WebView webView) {
        detectBlankScreen(statInfo, webView);
    }

    private void detectBlankScreen(StatInfo statInfo, WebView webView) {
        // Detection runs synchronously on the calling thread, and the two uptimeMillis reads
        // bracket it, so detect_duration is the time the detector itself took, in milliseconds.
        long detectTime = SystemClock.uptimeMillis();
        int detectResult = BlankDetector.detect(webView);
        boolean isBlank = detectResult == 1;
        detectTime = SystemClock.uptimeMillis() - detectTime;
        try {
            // Stays null for a non-blank page, so such a report carries no category data.
            JSONObject categoryInfo = null;
            if (isBlank) {
                categoryInfo = new JSONObject();
                categoryInfo.put("original_url", statInfo.getUrl());
                categoryInfo.put("page_url", statInfo.getOriginalUrl());
                if (!TextUtils.isEmpty(statInfo.getTemplateKey())) {
                    categoryInfo.put("error_url", statInfo.getTemplateKey());
                }
                categoryInfo.put("error_type", statInfo.getTemplateType());
                categoryInfo.put("error_code", statInfo.getDetectResult());
                categoryInfo.put("load_res_err_times", statInfo.getErrorCount());
            }

            JSONObject metricInfo = new JSONObject();
            // Template pages report their template type; other pages report 1 when offline and 0
            // otherwise.
            metricInfo.put("load_status", statInfo.isTemplate() ? statInfo.getTemplateType() : statInfo.isOffline() ? 1 : 0);

            JSONObject extraInfo = new JSONObject();
            extraInfo.put("detect_duration", detectTime);
            extraInfo.put("detect_result", isBlank ? 1 : 0);
            // Left out unless the load end time is after the start; e.g. a start of 2000 and an
            // end of 0 give -2000 and no key.
            long rendTime = statInfo.getLoadEndTime() - statInfo.getLoadStartTime();
            if (rendTime > 0) {
                extraInfo.put("attach_detach_time", rendTime);
            }
            report(STAT_NAME, isBlank ? "1" : "0", metricInfo, extraInfo, categoryInfo);
        } catch (Exception e) {
            Logger.e(TAG, "detectBlankScreen e = " + e);
        }
    }

    @Override
    public String getName() {
        return STAT_NAME;
    }
}
