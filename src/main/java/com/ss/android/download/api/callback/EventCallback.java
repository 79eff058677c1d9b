/*
 * Event sink that gets a source code, a name, a label and a JSON payload.
 */
package com.ss.android.download.api.callback;

import org.json.JSONObject;

public interface EventCallback {
    void onEvent(int fromWhere, String eventName, String eventLabel, JSONObject jsonObject);
}
