/*
 * Forwards WebChromeClient callbacks to an optional wrapped client, so a caller can plug in its
 * own handling while this object stays installed on the WebView. Boolean and value-returning
 * callbacks return the wrapped client's answer when one is set and fall back to the base class
 * otherwise. Void callbacks call the wrapped client first and then the base class. The two
 * permission callbacks first run a pre-invoke hook and stop early if it intercepts. Console
 * messages are also passed, as text, to the JS bridge handler's handleUrl.
 */
package com.ss.android.adlpwebview.web;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.bytedance.helios.statichook.hook.HookBuilder;
import com.bytedance.helios.statichook.hook.HookExtraInfo;
import com.ss.android.adlpwebview.jsb.JsbHostMethodHandler;

public class AdLpWebChromeClientWrapper extends WebChromeClient {
    /**
     * Each override null-checks this field at call time, so clearing it leaves only the base-class
     * behaviour.
     */
    @Nullable
    private WebChromeClient wrappedClient;

    private WebViewEventTracker eventTracker;

    /**
     * This setter is package-private, so only code in this package can swap the delegate. The new
     * value applies from the next callback on.
     */
    void setWrappedClient(@Nullable WebChromeClient client) {
        this.wrappedClient = client;
    }

    void setEventTracker(WebViewEventTracker eventTracker) {
        this.eventTracker = eventTracker;
    }

    /**
     * Receives console message text through handleUrl. While it is null, console messages skip the
     * bridge entirely.
     */
    private JsbHostMethodHandler jsbBridge;

    public void setJsbBridge(JsbHostMethodHandler jsbBridge) {
        this.jsbBridge = jsbBridge;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult promptResult) {
        // When a delegate is set, its result alone decides whether the prompt was handled. Super
        // runs only when no delegate is set. The other boolean callbacks below follow the same
        // rule.
        if (wrappedClient != null) {
            return wrappedClient.onJsPrompt(view, url, message, defaultValue, promptResult);
        }

        return super.onJsPrompt(view, url, message, defaultValue, promptResult);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        if (wrappedClient != null) {
            wrappedClient.onGeolocationPermissionsHidePrompt();
        }

        // The base implementation runs after the delegate rather than instead of it, so both see
        // the event. The other void callbacks work the same way.
        super.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String s, GeolocationPermissions.Callback callback) {
        // The hook receives this method's name, arguments and descriptor. If it reports the call
        // as intercepted, the method returns before the delegate or the base class sees the
        // prompt.
        if (new HookBuilder().preInvoke(100003, "com/ss/android/adlpwebview/web/AdLpWebChromeClientWrapper", "onGeolocationPermissionsShowPrompt", this, new Object[]{s, callback}, "void", new HookExtraInfo(false, "(Ljava/lang/String;Landroid/webkit/GeolocationPermissions$Callback;)V")).isIntercepted()) {
            return;
        }
        if (wrappedClient != null) {
            wrappedClient.onGeolocationPermissionsShowPrompt(s, callback);
        }

        super.onGeolocationPermissionsShowPrompt(s, callback);
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        if (wrappedClient != null) {
            wrappedClient.onProgressChanged(webView, i);
        }

        super.onProgressChanged(webView, i);
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        if (wrappedClient != null) {
            wrappedClient.onReceivedTitle(webView, s);
        }

        super.onReceivedTitle(webView, s);
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {
        if (wrappedClient != null) {
            wrappedClient.onReceivedIcon(webView, bitmap);
        }

        super.onReceivedIcon(webView, bitmap);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView webView, String s, boolean b) {
        if (wrappedClient != null) {
            wrappedClient.onReceivedTouchIconUrl(webView, s, b);
        }

        super.onReceivedTouchIconUrl(webView, s, b);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        if (wrappedClient != null) {
            wrappedClient.onShowCustomView(view, customViewCallback);
        }

        super.onShowCustomView(view, customViewCallback);
    }

    @Override
    public void onShowCustomView(View view, int i, CustomViewCallback customViewCallback) {
        if (wrappedClient != null) {
            wrappedClient.onShowCustomView(view, i, customViewCallback);
        }

        super.onShowCustomView(view, i, customViewCallback);
    }

    @Override
    public void onHideCustomView() {
        if (wrappedClient != null) {
            wrappedClient.onHideCustomView();
        }

        super.onHideCustomView();
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean b, boolean b1, Message message) {
        if (wrappedClient != null) {
            return wrappedClient.onCreateWindow(webView, b, b1, message);
        }

        return super.onCreateWindow(webView, b, b1, message);
    }

    @Override
    public void onRequestFocus(WebView webView) {
        if (wrappedClient != null) {
            wrappedClient.onRequestFocus(webView);
        }

        super.onRequestFocus(webView);
    }

    @Override
    public void onCloseWindow(WebView webView) {
        if (wrappedClient != null) {
            wrappedClient.onCloseWindow(webView);
        }

        super.onCloseWindow(webView);
    }

    @Override
    public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
        if (wrappedClient != null) {
            return wrappedClient.onJsAlert(webView, s, s1, jsResult);
        }

        return super.onJsAlert(webView, s, s1, jsResult);
    }

    @Override
    public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
        if (wrappedClient != null) {
            return wrappedClient.onJsConfirm(webView, s, s1, jsResult);
        }

        return super.onJsConfirm(webView, s, s1, jsResult);
    }

    @Override
    public boolean onJsBeforeUnload(WebView webView, String s, String s1, JsResult jsResult) {
        if (wrappedClient != null) {
            return wrappedClient.onJsBeforeUnload(webView, s, s1, jsResult);
        }

        return super.onJsBeforeUnload(webView, s, s1, jsResult);
    }

    @Override
    public void onExceededDatabaseQuota(String s, String s1, long l, long l1, long l2, WebStorage.QuotaUpdater quotaUpdater) {
        if (wrappedClient != null) {
            wrappedClient.onExceededDatabaseQuota(s, s1, l, l1, l2, quotaUpdater);
        }

        super.onExceededDatabaseQuota(s, s1, l, l1, l2, quotaUpdater);
    }

    @Override
    public void onReachedMaxAppCacheSize(long l, long l1, WebStorage.QuotaUpdater quotaUpdater) {
        if (wrappedClient != null) {
            wrappedClient.onReachedMaxAppCacheSize(l, l1, quotaUpdater);
        }

        super.onReachedMaxAppCacheSize(l, l1, quotaUpdater);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onPermissionRequest(PermissionRequest permissionRequest) {
        // This uses the same pre-invoke interception as the geolocation prompt. An intercepted
        // call returns before the delegate or super gets the permission request.
        if (new HookBuilder().preInvoke(102604, "com/ss/android/adlpwebview/web/AdLpWebChromeClientWrapper", "onPermissionRequest", this, new Object[]{permissionRequest}, "void", new HookExtraInfo(false, "(Landroid/webkit/PermissionRequest;)V")).isIntercepted()) {
            return;
        }
        if (wrappedClient != null) {
            wrappedClient.onPermissionRequest(permissionRequest);
        }

        super.onPermissionRequest(permissionRequest);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onPermissionRequestCanceled(PermissionRequest permissionRequest) {
        if (wrappedClient != null) {
            wrappedClient.onPermissionRequestCanceled(permissionRequest);
        }

        super.onPermissionRequestCanceled(permissionRequest);
    }

    @Override
    public boolean onJsTimeout() {
        if (wrappedClient != null) {
            return wrappedClient.onJsTimeout();
        }

        return super.onJsTimeout();
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        // The bridge sees the message text first, whether or not a delegate is set. The delegate
        // and super follow.
        if (jsbBridge != null) {
            jsbBridge.handleUrl(message);
        }

        if (wrappedClient != null) {
            wrappedClient.onConsoleMessage(message, lineNumber, sourceID);
        }

        super.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (wrappedClient != null) {
            if (jsbBridge != null) {
                jsbBridge.handleUrl(consoleMessage.message());
            }
            // In this branch only the delegate's return value is used, and super is not called.
            return wrappedClient.onConsoleMessage(consoleMessage);
        }

        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        if (wrappedClient != null) {
            // Whatever the delegate returns is passed through, so a delegate returning null
            // replaces the base default with null.
            return wrappedClient.getDefaultVideoPoster();
        }

        return super.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (wrappedClient != null) {
            return wrappedClient.getVideoLoadingProgressView();
        }

        return super.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        if (wrappedClient != null) {
            // The delegate and the base class both receive the same callback object.
            wrappedClient.getVisitedHistory(callback);
        }

        super.getVisitedHistory(callback);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Under the WebChromeClient contract, returning true means the handler will invoke
        // filePathCallback itself. Super is skipped whenever a delegate decides.
        if (wrappedClient != null) {
            return wrappedClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }

        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }
}
