/*
 * Forwards each download the web view starts to WebActivity.onDownloadStart with all five
 * arguments unchanged, deciding nothing itself.
 */
package com.calvito.bcywebview.biz.web;

import android.webkit.DownloadListener;

/** Hands the page's downloads to the older web screen. */
class WebDownloadListener implements DownloadListener {
    private final WebActivity activity;

    WebDownloadListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        this.activity.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
    }
}
