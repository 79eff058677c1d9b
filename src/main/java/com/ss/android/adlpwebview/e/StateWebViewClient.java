/*
 * Tracks the load state of one WebView as a small state machine and notifies registered listeners
 * on every setState call. The Factory subclass drives the machine from WebView callbacks. A page
 * start moves IDLE to LOADING, and a page finish moves IDLE or LOADING to LOADED. A main-frame
 * network, HTTP or legacy error moves IDLE or LOADING to FAILED and records a code. Callers reset
 * the state to IDLE before a new load and set STOPPED themselves.
 */
package com.ss.android.adlpwebview.e;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.ss.android.adlpwebview.b.AdLpEvents;
import com.ss.android.adlpwebview.web.DelegatingWebViewClient;

import java.util.HashSet;
import java.util.Set;

public class StateWebViewClient extends DelegatingWebViewClient {

    /**
     * The Factory callbacks leave only IDLE and LOADING; LOADED, FAILED and STOPPED persist until
     * a caller sets another state.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_STOPPED = 4;

    /**
     * Has no retention or target meta-annotations, so it only marks which ints are meant as states
     * and enforces nothing.
     */
    public @interface StateMarker {
    }

    private int state = STATE_IDLE;
    /**
     * Package-private so the Factory subclass can write it. It is reset to 0 on each page start
     * and holds either a WebView error code or an HTTP status, such as 404.
     */
    int errorCode;
    private Set<StateListener> stateListeners = new HashSet<>();

    /**
     * Listeners are notified even when the new state equals the old one, which lets
     * PreloadWebViewImpl re-announce LOADED.
     */
    public synchronized void setState(@StateMarker int state) {
        logState("state " + this.state + " -> " + state);
        this.state = state;
        // Iterates over a copy so a listener can add or remove listeners during its callback
        // without a ConcurrentModificationException.
        for (StateListener l: new HashSet<>(stateListeners)) {
            l.onStateChanged(this);
        }
    }

    public @StateMarker int getState () {
        return this.state;
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    public boolean isIdleOrLoading() {
        return isIdle() || isLoading();
    }

    public boolean isLoaded() {
        return state == STATE_LOADED;
    }

    public boolean isFailed() {
        return state == STATE_FAILED;
    }

    public boolean isStopped() {
        return state == STATE_STOPPED;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Adds a state listener despite its name. Null is ignored, and because listeners are kept in a
     * HashSet, adding the same one again keeps one entry.
     */
    public synchronized void setJsbManager(StateListener stateListener) {
        if (stateListener == null) {
            return;
        }
        stateListeners.add(stateListener);
    }

    public synchronized void removeStateListener(StateListener l) {
        if (l == null) {
            return;
        }
        stateListeners.remove(l);
    }

    public static class Factory {
        public static StateWebViewClient create() {
            return new StateWebViewClient() {
                // URL of the latest onPageStarted; the legacy error callback uses it to decide
                // whether a failure hit the main page.
                private String lastUrl;

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Only an IDLE client starts loading, so a start after LOADED, FAILED or
                    // STOPPED keeps that state, and further starts while LOADING change nothing.
                    if (isIdle()) {
                        setState(STATE_LOADING);
                    }
                    errorCode = 0;
                    lastUrl = url;
                    logState("onPageStarted");
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // A finish that follows a main-frame error keeps FAILED instead of overwriting
                    // it with LOADED.
                    if (isIdleOrLoading()) {
                        setState(STATE_LOADED);
                    }
                    logState("onPageFinished");
                }

                @Override
                public void onReceivedError(WebView webView, int errorCode, String s, String failingUrl) {
                    super.onReceivedError(webView, errorCode, s, failingUrl);
                    // The legacy callback has no request object, so a failure counts as main-frame
                    // only when its URL equals the last started URL.
                    boolean isMainFrameError = TextUtils.equals(lastUrl, failingUrl);
                    if (isMainFrameError) {
                        if (isIdleOrLoading()) {
                            this.errorCode = errorCode;
                            setState(STATE_FAILED);
                        }
                    }
                    logState("onReceivedError code=" + errorCode + ", desc=" + s);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    boolean isMainFrameError = request != null ? request.isForMainFrame() : true;
                    if (isMainFrameError) {
                        if (isIdleOrLoading()) {
                            // error must not be null here, because its code is read.
                            this.errorCode = error.getErrorCode();
                            setState(STATE_FAILED);
                        }
                    }
                    logState("onReceivedError error=" + error);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    // android 6+
                    super.onReceivedHttpError(view, request, errorResponse);
                    boolean isMainFrameError = request != null ? request.isForMainFrame() : true;
                    if (isMainFrameError) {
                        if (isIdleOrLoading()) {
                            // Stores the HTTP status, such as 500, so getErrorCode can return
                            // either a status code or a WebView error code.
                            this.errorCode = errorResponse.getStatusCode();
                            setState(STATE_FAILED);
                        }
                    }
                    logState("onReceivedHttpError resp=" + errorResponse);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    logState("onReceivedSslError");
                    // Cancels the request so a page with a certificate error is not loaded; this
                    // method itself does not change the state.
                    if (handler != null) {
                        handler.cancel();
                    } else {
                        super.onReceivedSslError(view, handler, error);
                    }
                }
            };
        }
    }

    public interface StateListener {
        void onStateChanged(StateWebViewClient stateWebViewClient);
    }

    /**
     * Goes through AdLpEvents, so state logs reach the SDK listener or logcat.
     */
    private static void logState(String msg) {
        AdLpEvents.reportLogEvent("StateWebViewClient", msg);
    }
}
