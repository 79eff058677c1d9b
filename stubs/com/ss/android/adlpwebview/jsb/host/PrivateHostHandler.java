/*
 * Stand-in for the ad landing-page SDK's host method (not served by any registry): a call meant for the host app's private bridge, which is not rebuilt; it is only logged.
 */
package com.ss.android.adlpwebview.jsb.host;

import android.net.Uri;
import android.webkit.WebView;

import com.ss.android.adlpwebview.b.AdLpEvents;
import com.ss.android.adlpwebview.jsb.JsbHostMethodHandler;

public class PrivateHostHandler implements JsbHandler {
    @Override
    public void handle(JsbHostMethodHandler handler, WebView webView, Uri uri) {
        AdLpEvents.reportLogEvent("PrivateHostHandler", "private host call: " + uri);
    }
}
