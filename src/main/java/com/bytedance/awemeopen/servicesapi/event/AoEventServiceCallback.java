/*
 * Supplies the common event params as a JSONObject when asked.
 */
package com.bytedance.awemeopen.servicesapi.event;

import org.json.JSONObject;

public interface AoEventServiceCallback {
    JSONObject getCommonParams();
}
