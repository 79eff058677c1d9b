/*
 * Callback through which a named event and its JSON parameters are sent.
 */
package com.bytedance.sdk.account.platform.api;

import org.json.JSONObject;

public interface EventCallback extends Platform {
    public void sendEvent(String eventName, JSONObject params);
}
