/*
 * Links an ad web view to a host method handler. URLs of the handler's scheme go to that handler
 * whether they arrive as navigations (canHandleUri, then handleUri) or as loaded resources. Before
 * a navigation is handled, the optional callback gets a "call" message that names the host method
 * and carries cid and log_extra from the params provider. Modules, lifecycle and page events are
 * all passed on to the handler or the send helper.
 */
package com.ss.android.adwebview;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.ss.android.ad.utils.ActivityUtils;
import com.ss.android.adlpwebview.jsb.JsbHostMethodHandler;
import com.ss.android.adlpwebview.jsb.JsbSendHelper;
import com.ss.android.adwebview.base.JsMessage;
import com.ss.android.adwebview.download.DownloadCallback;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The landing page's JS bridge: bytedance:// calls go to the landing-page bridge's host methods and
 * to the registered modules; events go to the page; the host's callback hears each call.
 */
final class AdJsListener implements JsBridgeController, DownloadCallback {
    /**
     * Fills result for the given key; this listener passes the key as method and null as args.
     */
    interface ParamsProvider {
        void provide(String method, Object[] args, HashMap<String, Object> result);
    }

    private final WebView4Ad webView;
    private final JsbHostMethodHandler hostHandler;
    private final ParamsProvider paramsProvider;
    private final String bridgeName;
    /**
     * Set after construction and may stay null, in which case handleUri sends no call message.
     */
    private JsCallback callback;

    AdJsListener(Context context, WebView4Ad webView, ParamsProvider paramsProvider, String bridgeName) {
        this.webView = webView;
        this.paramsProvider = paramsProvider;
        this.bridgeName = bridgeName;
        this.hostHandler = new JsbHostMethodHandler(context, webView);
    }

    void setCallback(JsCallback callback) {
        this.callback = callback;
    }

    boolean canHandleUri(Uri uri) {
        // Only the scheme is compared, so any host or path under it passes; a null uri gives
        // false.
        return uri != null && JsbHostMethodHandler.SCHEME.equals(uri.getScheme());
    }

    void handleUri(Uri uri) {
        if (callback != null) {
            JsMessage message = new JsMessage();
            message.type = "call";
            message.func = uri.getHost();
            HashMap<String, Object> params = new HashMap<>();
            // The provider decides what goes into params, and keys it leaves unfilled are absent
            // from the JSON.
            paramsProvider.provide("cid", null, params);
            paramsProvider.provide("log_extra", null, params);
            message.params = new JSONObject(params);
            callback.onJsCall(message);
        }
        // Runs whether or not a callback is set, and after the callback has seen the message.
        hostHandler.handleUrl(uri.toString());
    }

    void onLoadResource(String url) {
        // Only URLs that start with the scheme plus "://" reach the handler; all other resource
        // loads are ignored.
        if (url != null && url.startsWith(JsbHostMethodHandler.SCHEME + "://")) {
            hostHandler.handleUrl(url);
        }
    }

    void onConsoleMessage(String message) {
    }

    boolean shouldBlock(String url) {
        return false;
    }

    @Override
    public void dispatch(String event, JSONObject params) {
        JsbSendHelper.sendEventToJs(webView, event, params);
    }

    @Override
    public void registerModule(Object module) {
        hostHandler.addJsObject(module);
    }

    @Override
    public void unregisterModule(Object module) {
        hostHandler.removeJsObject(module);
    }

    void onResume() {
        // Resume is skipped when the view is in no activity.
        Activity activity = ActivityUtils.getActivity(webView);
        if (activity != null) {
            hostHandler.onHostResume(activity);
        }
    }

    void onPause() {
        Activity activity = ActivityUtils.getActivity(webView);
        // Tells the handler whether the page is going away: true when no activity is found or the
        // activity is finishing.
        hostHandler.onHostPause(activity == null || activity.isFinishing());
    }

    void onDestroy() {
        hostHandler.onHostDestroy();
    }
}
