/*
 * Thin helpers for the template package: both logging methods do nothing, and sendJsEvent forwards
 * a JSON event through the JS bridge only when the payload and WebView are non-null.
 */
package com.bytedance.bytewebview.template;

import android.webkit.WebView;

import com.bytedance.sdk.bridge.js.spec.JsbridgeEventHelper;

import org.json.JSONObject;

class TemplateBridge {

  static void logError(String tag, String msg) {
  }

  static void logInfo(String tag, String msg) {
  }

  static void sendJsEvent(String eventName, JSONObject jsonObject, WebView webView) {
    if (jsonObject == null) {
      return;
    }
    if (webView != null) {
      JsbridgeEventHelper.INSTANCE.sendEvent(eventName, jsonObject, webView);
    }
  }

}
