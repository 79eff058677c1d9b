/*
 * Forwards the overridden web view callbacks to delegateClient. With no delegate, the two request
 * interceptors fall back to WebViewClient's own result, shouldOverrideUrlLoading returns false and
 * the rest do nothing. release drops the delegate, after which the client behaves as if none had
 * been set.
 */
package com.ss.android.adwebview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web view client that hands each callback on to the host's client, when one is set.
 */
public class WebViewClientBase extends WebViewClient {
    protected WebViewClient delegateClient;

    public void setDelegate(WebViewClient client) {
        delegateClient = client;
    }

    /**
     * Drops the delegate, so this client holds no reference to it once the page is done.
     */
    public void release(Context context) {
        delegateClient = null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Both interceptor overloads return the delegate's answer; a null response lets the web
        // view load the resource normally.
        return delegateClient != null ? delegateClient.shouldInterceptRequest(view, url) : super.shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return delegateClient != null ? delegateClient.shouldInterceptRequest(view, request) : super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // false with no delegate, so the web view loads the URL itself.
        return delegateClient != null && delegateClient.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (delegateClient != null) {
            delegateClient.onLoadResource(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (delegateClient != null) {
            delegateClient.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (delegateClient != null) {
            delegateClient.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (delegateClient != null) {
            delegateClient.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (delegateClient != null) {
            delegateClient.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Unlike the interceptors, this has no fallback to the base method when no delegate is
        // set.
        if (delegateClient != null) {
            delegateClient.onReceivedSslError(view, handler, error);
        }
    }
}
