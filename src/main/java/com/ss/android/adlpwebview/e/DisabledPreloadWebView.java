/*
 * Implements PreloadWebView with every method throwing IllegalStateException, so any call on it
 * fails at once instead of returning a WebView, a state or a match result.
 */
package com.ss.android.adlpwebview.e;

import com.ss.android.adlpwebview.jsb.info.AdLpInfo;
import com.ss.android.adlpwebview.web.AdLpWebView2;

import java.util.Map;

public class DisabledPreloadWebView implements PreloadWebView {
    @Override
    public AdLpWebView2 getWebView() {
        throw new IllegalStateException("should not invoke this method, please @sdk-maintainer");
    }

    @Override
    public StateWebViewClient getState() {
        throw new IllegalStateException("should not invoke this method, please @sdk-maintainer");
    }

    @Override
    public void load(String url, Map<String, String> headers, AdLpInfo adLpInfo) {
        throw new IllegalStateException("should not invoke this method, please @sdk-maintainer");
    }

    @Override
    public boolean matches(String url, AdLpInfo adLpInfo) {
        throw new IllegalStateException("should not invoke this method, please @sdk-maintainer");
    }
}
