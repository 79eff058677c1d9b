/*
 * Adapts the platform WebViewClient to WebViewCallbacks, whose methods take the enclosing
 * WebContainer instead of the raw WebView. In the client from createClient, each override finds
 * the container with getContainer and forwards its other arguments unchanged. Any return value
 * goes straight back to the WebView. The container is found only as the view's direct parent, so
 * events from a view not placed directly inside a WebContainer reach the callbacks with a null
 * container.
 */
package com.bytedance.bytewebview.util;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewParent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.bytewebview.WebContainer;
import com.bytedance.bytewebview.WebViewCallbacks;

public class WebViewClientFactory {
    /**
     * Looks only one level up, so a WebView wrapped in another layout inside the container yields
     * null.
     */
    public static WebContainer getContainer(WebView webView) {
        ViewParent parent = webView.getParent();
        if (parent instanceof WebContainer) {
            return (WebContainer) parent;
        }

        return null;
    }

    public static WebView getWebView(WebContainer container) {
        // Requires a non-null container.
        return container.getWebView();
    }

    /**
     * The callbacks object is captured for the client's lifetime and must be non-null, since every
     * event dereferences it.
     */
    public static WebViewClient createClient(final WebViewCallbacks callbacks) {
        return new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                callbacks.onPageStarted(getContainer(view), url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                callbacks.onPageFinished(getContainer(view), url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The two error forms are forwarded separately, each to its matching callbacks
                // method, so callbacks receives whichever form the platform raises.
                callbacks.onReceivedError(getContainer(view), errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                callbacks.onReceivedError(getContainer(view), request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                callbacks.onReceivedHttpError(getContainer(view), request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The handler goes through unchanged, so callbacks decides whether the connection
                // proceeds or is cancelled.
                callbacks.onReceivedSslError(getContainer(view), handler, error);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // A null result lets the WebView load the resource itself; a non-null response is
                // served in its place.
                return callbacks.shouldInterceptRequest(getContainer(view), url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return callbacks.shouldInterceptRequest(getContainer(view), request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the url, and false lets it
                // continue.
                return callbacks.shouldOverrideUrlLoading(getContainer(view), url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return callbacks.shouldOverrideUrlLoading(getContainer(view), request);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                callbacks.onLoadResource(getContainer(view), url);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                callbacks.onPageCommitVisible(getContainer(view), url);
            }

            @Override
            public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
                // Both messages pass through untouched, leaving the choice of which to send to
                // callbacks.
                callbacks.onTooManyRedirects(getContainer(view), cancelMsg, continueMsg);
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                callbacks.onFormResubmission(getContainer(view), dontResend, resend);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // isReload is true when the url is being reloaded rather than newly visited.
                callbacks.doUpdateVisitedHistory(getContainer(view), url, isReload);
            }

            @Override
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                callbacks.onReceivedClientCertRequest(getContainer(view), request);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // The host and realm identify the challenge, and the handler's proceed or cancel
                // is left to callbacks.
                callbacks.onReceivedHttpAuthRequest(getContainer(view), handler, host, realm);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                // Returning true keeps the key event from the WebView.
                return callbacks.shouldOverrideKeyEvent(getContainer(view), event);
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                callbacks.onUnhandledKeyEvent(getContainer(view), event);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                callbacks.onScaleChanged(getContainer(view), oldScale, newScale);
            }

            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                callbacks.onReceivedLoginRequest(getContainer(view), realm, account, args);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // Returning false reports the render process loss as unhandled, which makes the
                // platform end the app. True means callbacks has dealt with it.
                return callbacks.onRenderProcessGone(getContainer(view), detail);
            }

            @Override
            public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
                // The threat type and response object go through as is, so callbacks chooses the
                // reaction.
                callbacks.onSafeBrowsingHit(getContainer(view), request, threatType, callback);
            }

        };
    }
}
