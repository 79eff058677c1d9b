/*
 * Callback receiving a named JS event with its JSONObject payload.
 */
package com.ss.android.bytedcert.b;

import org.json.JSONObject;

/**
 * JS事件回调
 */
public interface JsEventCallback {
    void onEvent(String event, JSONObject jsonObject);
}
