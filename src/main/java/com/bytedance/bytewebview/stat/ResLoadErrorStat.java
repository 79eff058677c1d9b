/*
 * Reports each resource load error as the bw_res_load_error stat, using the StatInfo template type
 * as the status and putting the failed resource URL in the extra data.
 */
package com.bytedance.bytewebview.stat;

import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.bytewebview.event.Monitor;
import com.bytedance.bytewebview.event.SessionProvider;
import com.bytedance.bytewebview.event.StatInfo;
import com.bytedance.bytewebview.event.StatReporter;
import com.bytedance.bytewebview.log.Logger;

import org.json.JSONObject;

public class ResLoadErrorStat extends StatReporter {
    /**
     * Serves as the stat name, the Monitor switch key and the value getName returns, while the
     * error log below uses its own tag.
     */
    private static final String TAG = "bw_res_load_error";

    public ResLoadErrorStat(SessionProvider sessionProvider) {
        super(sessionProvider);
    }

    public boolean isEnabled() {
        return Monitor.shouldReport(TAG) && super.isEnabled();
    }

    @Override
    public void onResourceError(final StatInfo statInfo, final WebView webView, final String url) {
        reportResLoadError(statInfo, webView, url);
    }

    private void reportResLoadError(final StatInfo statInfo, WebView webView, String errorUrl) {
        try {
            JSONObject metricInfo = new JSONObject();
            JSONObject extraInfo = new JSONObject();
            extraInfo.put("original_url", statInfo.getUrl());
            extraInfo.put("page_url", statInfo.getOriginalUrl());
            extraInfo.put("error_url", errorUrl);
            // error_msg is added only when the StatInfo data key is non-empty, while error_code is
            // always sent from the detect result.
            if (!TextUtils.isEmpty(statInfo.getDataKey())) {
                extraInfo.put("error_msg", statInfo.getDataKey());
            }
            metricInfo.put("error_code", statInfo.getDetectResult());
            report(TAG, String.valueOf(statInfo.getTemplateType()), metricInfo, null, extraInfo);
        } catch (Exception e) {
            Logger.e("ResLoadErrorStat", "reportResLoadError, e = " + e);
        }
    }

    @Override
    public String getName() {
        return TAG;
    }
}
