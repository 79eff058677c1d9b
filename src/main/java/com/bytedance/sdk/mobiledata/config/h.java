package com.bytedance.sdk.mobiledata.config;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * The host's event logger for the free-data SDK.
 */
public interface h {
    void a(String eventName, Bundle bundle);

    void a(String eventName, JSONObject json);
}
