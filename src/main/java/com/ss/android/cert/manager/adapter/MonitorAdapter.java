/*
 * Receives named events with JSON payloads and reports an integer app id.
 */
package com.ss.android.cert.manager.adapter;

import org.json.JSONObject;

public interface MonitorAdapter {

    public void onEvent(String eventName, JSONObject jsonObject);

    public int getAppId();
}
