package com.ss.android.adwebview;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * Hop interception of an app ad's page: with load strategy 1, a link to another host is not
 * followed; the container is told (state 1, with the link) and the jump is reported.
 */
final class UrlInterceptor {
    static final int STRATEGY_BLOCK_HOP = 1;

    static boolean intercept(Context context, WebView view, long adId, String logExtra, int strategy, String url,
                             Handler handler, AdStatsListener stats) {
        if (strategy != STRATEGY_BLOCK_HOP || view == null || TextUtils.isEmpty(view.getUrl())) {
            return false;
        }
        String current = Uri.parse(view.getUrl()).getHost();
        String next = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(current) || current.equalsIgnoreCase(next)) {
            return false;
        }
        if (handler != null) {
            handler.obtainMessage(1, url).sendToTarget();
        }
        if (stats != null) {
            stats.reportLoad(false, url);
        }
        return true;
    }
}
