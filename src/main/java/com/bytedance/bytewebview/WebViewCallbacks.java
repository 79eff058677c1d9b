/*
 * Declares the page callbacks a web container's host implements, one for each WebViewClient
 * callback, with the WebContainer in place of the WebView. The return values follow
 * WebViewClient's. A response from shouldInterceptRequest is served instead of the network load.
 * True from shouldOverrideUrlLoading or shouldOverrideKeyEvent keeps that URL or key from the
 * WebView. Both the string and request overloads are declared, so one implementation answers
 * either form of a callback.
 */
package com.bytedance.bytewebview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

/**
 * The page callbacks of a web container: each WebViewClient callback with the WebView's container (null when the
 * view is not in one) in place of the view.
 */
public interface WebViewCallbacks {
    void onPageStarted(WebContainer container, String url, Bitmap favicon);

    void onPageFinished(WebContainer container, String url);

    void onReceivedError(WebContainer container, int errorCode, String description, String failingUrl);

    /**
     * Request form of the error callback: as in WebViewClient it can report failed subresources as
     * well as the main page, with the code and description inside WebResourceError.
     */
    void onReceivedError(WebContainer container, WebResourceRequest request, WebResourceError error);

    void onReceivedHttpError(WebContainer container, WebResourceRequest request, WebResourceResponse errorResponse);

    /**
     * As with WebViewClient, the load goes on only if the implementation calls handler.proceed();
     * handler.cancel() stops it.
     */
    void onReceivedSslError(WebContainer container, SslErrorHandler handler, SslError error);

    /**
     * Null lets the WebView fetch the URL itself; a non-null response is used in place of the
     * network one.
     */
    WebResourceResponse shouldInterceptRequest(WebContainer container, String url);

    WebResourceResponse shouldInterceptRequest(WebContainer container, WebResourceRequest request);

    boolean shouldOverrideUrlLoading(WebContainer container, String url);

    boolean shouldOverrideUrlLoading(WebContainer container, WebResourceRequest request);

    void onLoadResource(WebContainer container, String url);

    void onPageCommitVisible(WebContainer container, String url);

    void onTooManyRedirects(WebContainer container, Message cancelMsg, Message continueMsg);

    void onFormResubmission(WebContainer container, Message dontResend, Message resend);

    void doUpdateVisitedHistory(WebContainer container, String url, boolean isReload);

    void onReceivedClientCertRequest(WebContainer container, ClientCertRequest request);

    void onReceivedHttpAuthRequest(WebContainer container, HttpAuthHandler handler, String host, String realm);

    boolean shouldOverrideKeyEvent(WebContainer container, KeyEvent event);

    void onUnhandledKeyEvent(WebContainer container, KeyEvent event);

    void onScaleChanged(WebContainer container, float oldScale, float newScale);

    void onReceivedLoginRequest(WebContainer container, String realm, String account, String args);

    /**
     * True tells the WebView the lost renderer was dealt with; as with WebViewClient, false lets
     * the app process end.
     */
    boolean onRenderProcessGone(WebContainer container, RenderProcessGoneDetail detail);

    /**
     * The implementation gives its answer through callback, for example backToSafety or proceed.
     */
    void onSafeBrowsingHit(WebContainer container, WebResourceRequest request, int threatType, SafeBrowsingResponse callback);
}
