package com.ss.android.adwebview;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * A page whose certificate fails is not shown: the load is cancelled.
 */
final class SslErrorHelper {
    static void handle(WebView view, SslErrorHandler handler, SslError error) {
        if (handler != null) {
            handler.cancel();
        }
    }
}
