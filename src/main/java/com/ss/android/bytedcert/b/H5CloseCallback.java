/*
 * Callback receiving a JSONObject result when an H5 page closes.
 */
package com.ss.android.bytedcert.b;

import org.json.JSONObject;

/**
 * H5关闭回调
 */
public interface H5CloseCallback {

    void onH5Close(JSONObject result);
}
