/*
 * Callback receiving a JS result as an int code and JSONObject.
 */
package com.ss.android.bytedcert.b;

import org.json.JSONObject;

/**
 * JS结果回调
 */
public interface JsResultCallback {
    void onJsResult(int code, JSONObject jsonObject);
}
