/*
 * After a page finishes loading, injects a script that turns the browser's Navigation Timing
 * fields into a map of durations, reads that map back, and reports it as the
 * bw_js_window_performance_timing stat. The status is "1" when the StatInfo marks the page blank
 * and "0" otherwise. Nothing runs below KitKat, where WebView.evaluateJavascript does not exist,
 * or when the WebView is null.
 */
package com.bytedance.bytewebview.stat;

import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.bytedance.bytewebview.event.Monitor;
import com.bytedance.bytewebview.event.SessionProvider;
import com.bytedance.bytewebview.event.StatInfo;
import com.bytedance.bytewebview.event.StatReporter;
import com.bytedance.bytewebview.log.Logger;

import org.json.JSONObject;

public class JsPerformanceTimingStat extends StatReporter {
    private static final String TAG = "bw_JsPerformanceTimingStat";
    private static final String STAT_NAME = "bw_js_window_performance_timing";

    /**
     * Defines push, which stores t2 - t1 under key only when both timestamps are positive and the
     * difference is not negative; e.g. navigationStart 1000 and loadEventEnd 1800 store total =
     * 800, while a zero redirectStart leaves redirect out.
     */
    private static final String PUSH_SCRIPT = "var push = function(key, t1, t2) {" +
            "if(t1 > 0 && t2 > 0) {" +
            "var t = t2 - t1; if(t >= 0) {result[key] = t;}" +
            "}" +
            "};";

    /**
     * Declares result as a page global so a later evaluation can read it back; for total, the end
     * time falls back from loadEventEnd to loadEventStart, domComplete and then domLoading, taking
     * the first nonzero one.
     */
    private static final String INJECT_SCRIPT = "javascript:var result = {};" +
            PUSH_SCRIPT +
            "var timing = window.performance && window.performance.timing;" +
            "push('total', timing.navigationStart, (timing.loadEventEnd || timing.loadEventStart || timing.domComplete || timing.domLoading));" +
            "push('dom_ready', timing.domInteractive, timing.domComplete);" +
            "push('redirect', timing.redirectStart, timing.redirectEnd);" +
            "push('app_cache', timing.fetchStart, timing.domainLookupStart);" +
            "push('dns', timing.domainLookupStart, timing.domainLookupEnd);" +
            "push('connect', timing.connectStart, timing.connectEnd);" +
            "push('request', timing.requestStart, timing.responseStart);" +
            "push('response', timing.responseStart, timing.responseEnd);" +
            "push('network', timing.requestStart, timing.responseEnd);" +
            "push('render',  timing.navigationStart, timing.domInteractive);";

    public JsPerformanceTimingStat(SessionProvider sessionProvider) {
        super(sessionProvider);
    }

    public boolean isEnabled() {
        return Monitor.shouldReport(STAT_NAME) && super.isEnabled();
    }

    @Override
    public void onPageFinished(final StatInfo statInfo, WebView webView) {
        injectPerformanceApi(statInfo, webView);
    }

    private void injectPerformanceApi(final StatInfo statInfo, WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && webView != null) {
            try {
                // This call has no callback and only fills result; the next evaluation depends on
                // it having run first, since that one just reads result.
                webView.evaluateJavascript(INJECT_SCRIPT, null);
                // The callback receives the value of result serialized as a JSON string, which
                // reportTiming parses back into a JSONObject; a parse failure is logged and
                // nothing is reported.
                webView.evaluateJavascript("javascript:result", new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object o) {
                        reportTiming((String) o);
                    }

                    private void reportTiming(String str) {
                        try {
                            JSONObject metricInfo = new JSONObject(str);
                            JSONObject categoryInfo = new JSONObject();
                            categoryInfo.put("original_url", statInfo.getUrl());
                            categoryInfo.put("page_url", statInfo.getOriginalUrl());
                            report(STAT_NAME, statInfo.isBlank() ? "1" : "0", null, metricInfo, categoryInfo);
                        } catch (Exception e) {
                            Logger.e(TAG, "injectPerformanceApi, e = " + e);
                        }
                    }
                });
            } catch (Exception e) {
                Logger.e(TAG, "injectPerformanceApi" + e);
            }
        }
    }

    @Override
    public String getName() {
        return STAT_NAME;
    }
}
