/*
 * Stand-in for the ad landing-page SDK's host method (not served by any registry): the page says
 * that calls wait; its bridge queue is fetched with ToutiaoJSBridge._fetchQueue() and each call is
 * queued on the frontend handler.
 */
package com.ss.android.adlpwebview.jsb.host;

import android.net.Uri;
import android.webkit.WebView;

import com.ss.android.adlpwebview.b.AdLpEvents;
import com.ss.android.adlpwebview.jsb.JsbHostMethodHandler;
import com.ss.android.adlpwebview.jsb.info.FrontendFuncMessage;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class DispatchMessageHandler implements JsbHandler {
    @Override
    public void handle(JsbHostMethodHandler handler, WebView webView, Uri uri) {
        webView.evaluateJavascript("ToutiaoJSBridge._fetchQueue()", value -> dispatch(handler, value));
    }

    /**
     * value is the queue as JSON text; evaluateJavascript may hand it over quoted once more.
     */
    static void dispatch(JsbHostMethodHandler handler, String value) {
        if (value == null || value.isEmpty() || "null".equals(value)) {
            return;
        }
        try {
            String text = value.startsWith("\"") ? new JSONArray("[" + value + "]").getString(0) : value;
            JSONArray queue = new JSONArray(text);
            List<FrontendFuncMessage> messages = new ArrayList<>();
            for (int i = 0; i < queue.length(); i++) {
                messages.add(FrontendFuncMessage.fromJson(queue.getJSONObject(i)));
            }
            handler.getFrontendHandler().enqueueFrontendFuncs(messages);
        } catch (Exception e) {
            AdLpEvents.reportLogError("DispatchMessageHandler", "bad queue: " + value, e);
        }
    }
}
