/*
 * Stand-in for the ad landing-page SDK's host method (not served by any registry): the page's v3 log event, handed to AdLpEvents.
 */
package com.ss.android.adlpwebview.jsb.host;

import android.net.Uri;
import android.webkit.WebView;

import com.ss.android.adlpwebview.b.AdLpEvents;
import com.ss.android.adlpwebview.jsb.JsbHostMethodHandler;

public class LogEventV3Handler implements JsbHandler {
    @Override
    public void handle(JsbHostMethodHandler handler, WebView webView, Uri uri) {
        AdLpEvents.reportJsbEventV3(uri);
    }
}
