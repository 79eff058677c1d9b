/*
 * Estimates how far a WebView has been read, as the percentage of its scaled content height that
 * lies above the bottom of its visible area.
 */
package com.ss.android.adlpwebview.utils;

import android.webkit.WebView;

/**
 * 获取 WebView 的滚动距离百分比
 */
public class ScrollPercentUtils {

    public static int getScrollPercent(final WebView webView) {
        if (webView == null) {
            return 0;
        }
        final int webViewHeight = webView.getHeight() - webView.getPaddingBottom() - webView.getPaddingTop();
        final int contentHeight = (int) (webView.getContentHeight() * webView.getScale());
        // Example: a visible height of 1000, scrollY of 500 and scaled content height of 3000 give
        // 1500 * 100 / 3000 = 50. The result is capped at 100 and is 0 when either height is 0.
        final int scrollHeight = webViewHeight + webView.getScrollY();

        int percent;
        if (contentHeight == 0 || scrollHeight == 0) {
            percent = 0;
        } else {
            percent = (scrollHeight * 100) / contentHeight;
        }
        percent = percent <= 100 ? percent : 100;
        return percent;
    }
}
