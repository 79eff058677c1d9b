/*
 * Reports the bw_page_load_result stat at three points in a page's life: status "0" when the page
 * starts, "1" when it finishes, and the StatInfo template type when it errors. Each report carries
 * the page URLs. Unless the template type is 1, it also carries the time since attach, plus error
 * details when the template type is negative.
 */
package com.bytedance.bytewebview.stat;

import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.bytewebview.event.Monitor;
import com.bytedance.bytewebview.event.SessionProvider;
import com.bytedance.bytewebview.event.StatInfo;
import com.bytedance.bytewebview.event.StatReporter;
import com.bytedance.bytewebview.log.Logger;

import org.json.JSONObject;

public class PageLoadResultStat extends StatReporter {
    private static final String TAG = "bw_PageLoadResultStat";
    private static final String STAT_NAME = "bw_page_load_result";

    public PageLoadResultStat(SessionProvider sessionProvider) {
        super(sessionProvider);
    }

    public boolean isEnabled() {
        return Monitor.shouldReport(STAT_NAME) && super.isEnabled();
    }

    @Override
    public void onPageStarted(final StatInfo statInfo, WebView webView) {
        reportPageLoadResult(statInfo, webView, 0);
    }

    @Override
    public void onPageFinished(StatInfo statInfo, final WebView webView) {
        reportPageLoadResult(statInfo, webView, 1);
    }

    @Override
    public void onPageError(StatInfo statInfo, final WebView webView) {
        // The error status is the template type itself, e.g. a template type of -2 reports status
        // "-2".
        reportPageLoadResult(statInfo, webView, statInfo.getTemplateType());
    }

    private void reportPageLoadResult(final StatInfo statInfo, WebView webView, int errorCode) {
        try {
            JSONObject extraInfo = new JSONObject();
            extraInfo.put("original_url", statInfo.getUrl());
            extraInfo.put("page_url", statInfo.getOriginalUrl());

            JSONObject metricInfo = null;
            // With template type 1, metricInfo stays null, so only the URLs are sent.
            if (statInfo.getTemplateType() != 1) {
                metricInfo = new JSONObject();
                // Measured from the StatInfo attach time to now on the uptime clock, so each of
                // the three reports gives the elapsed time at its own moment.
                long duration = SystemClock.uptimeMillis() - statInfo.getAttachTime();
                metricInfo.put("page_load_time", duration);

                if (statInfo.getTemplateType() < 0) {
                    metricInfo.put("error_code", statInfo.getDetectResult());
                    if (!TextUtils.isEmpty(statInfo.getDataKey())) {
                        extraInfo.put("error_msg", statInfo.getDataKey());
                    }
                }
            }
            report(STAT_NAME, String.valueOf(errorCode), metricInfo, null, extraInfo);
        } catch (Exception e) {
            Logger.e(TAG, "reportPageLoadResult, e = " + e);
        }
    }

    @Override
    public String getName() {
        return STAT_NAME;
    }
}
