/*
 * Callbacks for WebView lifecycle and page-load stages, each given the view's StatInfo.
 * WebViewStatAdapter supplies empty defaults so subclasses override only what they need. It also
 * adds extra hooks that are not part of the interface and can only be called through the adapter
 * type.
 */
package com.bytedance.bytewebview.event;

import android.webkit.WebView;

public interface WebViewStatListener {

    void onAttached(StatInfo statInfo, WebView webView);

    void onReceivedTitle(StatInfo statInfo, WebView view, String title);

    void onPageFinished(StatInfo statInfo, WebView webView, boolean isHit);

    boolean isEnabled();

    String getName();

    void onDetached(StatInfo statInfo, WebView webView);

    void onPageStarted(StatInfo statInfo, WebView webView);

    void onPageError(StatInfo statInfo, WebView webView);

    void onFirstPaint(StatInfo statInfo, WebView webView);

    /**
     * Leaves getName unimplemented, so each concrete subclass must supply it.
     */
    abstract class WebViewStatAdapter implements WebViewStatListener {

        @Override
        public void onAttached(StatInfo statInfo, WebView webView) {
        }

        @Override
        public void onReceivedTitle(StatInfo statInfo, WebView view, String title) {

        }

        @Override
        public void onPageFinished(StatInfo statInfo, WebView webView, boolean isHit) {
            // Drops isHit and forwards to the two-argument form, which subclasses can override
            // instead.
            onPageFinished(statInfo, webView);
        }

        public void onPageFinished(StatInfo statInfo, WebView webView) {
        }

        @Override
        public boolean isEnabled() {
            // Enabled by default; StatReporter narrows this using the session's service filter.
            return true;
        }

        @Override
        public void onDetached(StatInfo statInfo, WebView webView) {
            // Forwards to onWebViewDetached, the override point for subclasses.
            onWebViewDetached(statInfo, webView);
        }

        public void onWebViewDetached(StatInfo statInfo, WebView webView) {
        }

        public void onLoadUrl(StatInfo statInfo, WebView webView) {
        }

        public void onResourceError(StatInfo statInfo, WebView webView, String url) {
        }

        public void onVisibilityChanged(StatInfo statInfo, WebView webView, boolean isStart) {
        }

        @Override
        public void onPageStarted(StatInfo statInfo, WebView webView) {
        }

        @Override
        public void onPageError(StatInfo statInfo, WebView webView) {

        }

        @Override
        public void onFirstPaint(StatInfo statInfo, WebView webView) {

        }
    }
}
