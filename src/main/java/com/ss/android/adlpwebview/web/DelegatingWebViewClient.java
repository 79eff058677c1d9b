/*
 * Sits between a WebView and an outside client, feeding page, request and error callbacks to an
 * event tracker and handing URLs to the JS bridge manager before the outside client sees them. The
 * owning view supplies the tracker, the bridge manager and the outside client through the setters.
 * Any of them may be null, and then that step is skipped.
 */
package com.ss.android.adlpwebview.web;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ss.android.adlpwebview.jsb.JsbHostMethodHandler;
import com.ss.android.adwebview.base.click.ClickTracker;

/**
 * Wraps one outside WebViewClient. In most callbacks the tracker runs first, then the delegate,
 * then the base class, so base behavior also runs when a delegate exists. The intercept,
 * URL-override and key-override callbacks return the delegate's answer, and the SSL,
 * form-resubmission, client-certificate and HTTP-auth requests are left to the delegate alone.
 */
public class DelegatingWebViewClient extends WebViewClient {

    /**
     * When null, each callback falls back to the base WebViewClient behavior alone.
     */
    private WebViewClient delegate;
    private WebViewEventTracker eventTracker;
    private ClickTracker clickTracker;
    /**
     * Checked before the delegate in both URL-override callbacks, and also shown every loaded
     * resource URL.
     */
    private JsbHostMethodHandler jsbManager;

    void setDelegate(WebViewClient delegate) {
        this.delegate = delegate;
    }

    void setEventTracker(WebViewEventTracker eventTracker) {
        this.eventTracker = eventTracker;
    }

    public void setClickTracker(ClickTracker clickTracker) {
        this.clickTracker = clickTracker;
    }

    public void setJsbManager(JsbHostMethodHandler jsbManager) {
        this.jsbManager = jsbManager;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The tracker is told of every request URL, even when the delegate then supplies the
        // response.
        if (eventTracker != null) {
            eventTracker.onInterceptRequest(view, url, null, false);
        }

        if (delegate != null) {
            return delegate.shouldInterceptRequest(view, url);
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (eventTracker != null) {
            // A null request is reported as an empty URL. The base call below also gets an empty
            // string, because it goes through the string overload.
            eventTracker.onInterceptRequest(view, request == null ? "" : request.getUrl().toString(),
                    null, false);
        }

        if (delegate != null) {
            return delegate.shouldInterceptRequest(view, request);
        }
        return super.shouldInterceptRequest(view, request == null ? "" : request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Order matters. The tracker records the URL first; then a URL the bridge manager handles
        // is consumed and returns true before the delegate sees it. A delegate returning false
        // still falls through to the base result.
        if (eventTracker != null) {
            eventTracker.onDoUpdateVisitedHistory(view, url, false);
        }

        if (jsbManager != null && jsbManager.handleUrl(url)) {
            return true;
        }

        if (delegate != null && delegate.shouldOverrideUrlLoading(view, url)) {
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (eventTracker != null) {
            eventTracker.onDoUpdateVisitedHistory(view, request == null ? "" : request.getUrl().toString(), false);
        }

        // Unlike the string overload, once a delegate exists its answer is returned as it stands,
        // whether true or false. A null request skips the bridge check.
        if (jsbManager != null && request != null && jsbManager.handleUrl(request.getUrl().toString())) {
            return true;
        }

        if (delegate != null) {
            return delegate.shouldOverrideUrlLoading(view, request);
        }

        return super.shouldOverrideUrlLoading(view, request == null ? "" : request.getUrl().toString());
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (delegate != null) {
            delegate.onLoadResource(view, url);
        }

        if (jsbManager != null) {
            // The bridge manager also inspects every resource URL here, after the delegate. Its
            // boolean result is not used because this callback cannot cancel a load.
            jsbManager.handleUrl(url);
        }
        super.onLoadResource(view, url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // No tracker call here; visits are recorded in shouldOverrideUrlLoading instead.
        if (delegate != null) {
            delegate.doUpdateVisitedHistory(view, url, isReload);
        }

        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (eventTracker != null) {
            eventTracker.onSslError(view, handler, error);
        }

        // With a delegate, only the delegate decides whether to proceed or cancel. The base call,
        // which cancels the load, runs only when there is no delegate.
        if (delegate != null) {
            delegate.onReceivedSslError(view, handler, error);
            return;
        }

        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (eventTracker != null) {
            eventTracker.onPageStarted(view, url);
        }

        if (delegate != null) {
            delegate.onPageStarted(view, url, favicon);
        }

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (eventTracker != null) {
            eventTracker.onPageFinished(view, url);
        }

        if (delegate != null) {
            delegate.onPageFinished(view, url);
        }

        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (eventTracker != null) {
            // This older overload reports every error to the tracker, main frame included.
            eventTracker.onReceivedError(view, errorCode, description, failingUrl);
        }

        if (delegate != null) {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        }

        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        if (delegate != null) {
            delegate.onPageCommitVisible(view, url);
        }

        super.onPageCommitVisible(view, url);
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        if (delegate != null) {
            delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
        }
        super.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @TargetApi(23)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only sub-frame resource errors go to the tracker here. The request and the error must be
        // non-null whenever a tracker is set, since their methods are called directly.
        if (eventTracker != null && !request.isForMainFrame()) {
            eventTracker.onReceivedError(view, error.getErrorCode(), error.getDescription().toString(),
                    request.getUrl().toString());
        }

        if (delegate != null) {
            delegate.onReceivedError(view, request, error);
        }

        super.onReceivedError(view, request, error);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (eventTracker != null) {
            // Passes the status code, the reason phrase, the URL and the main-frame flag. The
            // request and the response must be non-null whenever a tracker is set.
            eventTracker.onHttpError(view, errorResponse.getStatusCode(), errorResponse.getReasonPhrase(),
                    request.getUrl().toString(), request.isForMainFrame());
        }

        if (delegate != null) {
            delegate.onReceivedHttpError(view, request, errorResponse);
        }

        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // The base call is skipped when a delegate exists, so only one side answers the dontResend
        // and resend messages.
        if (delegate != null) {
            delegate.onFormResubmission(view, dontResend, resend);
            return;
        }
        super.onFormResubmission(view, dontResend, resend);
    }

    @TargetApi(23)
    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        // Without a delegate the base default applies, which cancels the certificate request.
        if (delegate != null) {
            delegate.onReceivedClientCertRequest(view, request);
            return;
        }
        super.onReceivedClientCertRequest(view, request);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // Without a delegate the base default applies, which cancels the authentication request.
        if (delegate != null) {
            delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
            return;
        }
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        if (delegate != null) {
            // The delegate's answer is final; the base is consulted only when there is no
            // delegate.
            return delegate.shouldOverrideKeyEvent(view, event);
        }
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        if (delegate != null) {
            delegate.onUnhandledKeyEvent(view, event);
        }
        super.onUnhandledKeyEvent(view, event);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        if (delegate != null) {
            delegate.onScaleChanged(view, oldScale, newScale);
        }
        super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        if (delegate != null) {
            delegate.onReceivedLoginRequest(view, realm, account, args);
        }
        super.onReceivedLoginRequest(view, realm, account, args);
    }
}
