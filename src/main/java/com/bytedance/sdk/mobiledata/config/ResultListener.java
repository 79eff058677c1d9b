/*
 * Receives a result per method id, as either a JSONObject or a Bundle.
 */
package com.bytedance.sdk.mobiledata.config;

import android.os.Bundle;

import org.json.JSONObject;

public interface ResultListener {
    void onResult(String methodId, JSONObject response);

    void onResult(String methodId, Bundle response);
}
