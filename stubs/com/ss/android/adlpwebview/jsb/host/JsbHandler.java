/*
 * Stand-in for the ad landing-page SDK's host method (not served by any registry): handles one
 * bytedance://HOST url the page loads.
 */
package com.ss.android.adlpwebview.jsb.host;

import android.net.Uri;
import android.webkit.WebView;

import com.ss.android.adlpwebview.jsb.JsbHostMethodHandler;

public interface JsbHandler {
    void handle(JsbHostMethodHandler handler, WebView webView, Uri uri);
}
