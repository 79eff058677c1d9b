/*
 * Sends messages from native code into the page by loading a javascript: URL that calls
 * ToutiaoJSBridge._handleMessageFromToutiao with a JSON object.
 */
package com.ss.android.adlpwebview.jsb;

import android.text.TextUtils;
import android.webkit.WebView;

import com.ss.android.ad.utils.WebViewUtils;
import com.ss.android.adlpwebview.b.AdLpEvents;

import org.json.JSONObject;

/**
 * JSB发送辅助类
 */
public class JsbSendHelper {

    /**
     * Builds {"__msg_type":"event","__event_id":id,"__params":params}; an empty id sends nothing
     * and null params leave out __params. Any failure is caught and reported, never thrown.
     */
    public static void sendEventToJs(WebView webView, String eventId, JSONObject params) {
        try {
            if (TextUtils.isEmpty(eventId)) {
                return;
            }
            final JSONObject object = new JSONObject();
            object.put("__msg_type", "event");
            object.put("__event_id", eventId);
            if (params != null) {
                object.put("__params", params);
            }
            WebViewUtils.loadUrl(webView, "javascript:ToutiaoJSBridge._handleMessageFromToutiao(" + object.toString() + ")");
        } catch (Exception e) {
            AdLpEvents.reportLogError("AdLpSdk", "sendEventToJs", e);
        }
    }

    /**
     * The same page call with __msg_type callback, tagged with callbackId so that the page can
     * match the reply to its request; errors are reported, not thrown.
     */
    public static void sendCallbackToJs(WebView webView, String callbackId, JSONObject params) {
        try {
            final JSONObject object = new JSONObject();
            object.put("__msg_type", "callback");
            object.put("__callback_id", callbackId);
            object.put("__params", params);
            WebViewUtils.loadUrl(webView, "javascript:ToutiaoJSBridge._handleMessageFromToutiao(" + object.toString() + ")");
        } catch (Exception e) {
            AdLpEvents.reportLogError("AdLpSdk", "sendCallbackToJs", e);
        }
    }

}
