package com.calvito.bcywebview.biz.web;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * What the older web screen's clients tell their page: the title and progress the chrome client
 * reads, the page start and finish, and whether the page takes a link over itself.
 */
public interface WebPageCallback {
    void onReceivedTitle(String title);

    void onProgressChanged(int progress);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    boolean interceptUrlLoading();
}
