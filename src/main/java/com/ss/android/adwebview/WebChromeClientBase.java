/*
 * Forwards each overridden chrome callback to delegateClient when it is set, and otherwise does
 * nothing. Subclasses can read or replace the delegate directly because the field is protected.
 * Callbacks not overridden here keep WebChromeClient's own behaviour and never reach the delegate.
 */
package com.ss.android.adwebview;

import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A chrome client that hands each callback on to the host's client, when one is set.
 */
public class WebChromeClientBase extends WebChromeClient {
    /**
     * While null, every forwarded callback is a no-op.
     */
    protected WebChromeClient delegateClient;

    public void setDelegate(WebChromeClient client) {
        delegateClient = client;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (delegateClient != null) {
            delegateClient.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (delegateClient != null) {
            delegateClient.onReceivedTitle(view, title);
        }
    }

    /**
     * WebChromeClient's ConsoleMessage form calls this one by default, so page console output
     * reaches the delegate through here.
     */
    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        if (delegateClient != null) {
            delegateClient.onConsoleMessage(message, lineNumber, sourceID);
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // With no delegate, the callback is never invoked, so the page's location request gets no
        // answer.
        if (delegateClient != null) {
            delegateClient.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        if (delegateClient != null) {
            delegateClient.onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Returns false with no delegate, leaving the prompt to the web view's default handling;
        // otherwise returns the delegate's answer.
        return delegateClient != null && delegateClient.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (delegateClient != null) {
            delegateClient.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (delegateClient != null) {
            delegateClient.onHideCustomView();
        }
    }
}
