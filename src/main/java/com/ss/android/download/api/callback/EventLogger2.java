/*
 * Event logger with three overloads that differ in how the event is identified and in what JSON is
 * attached.
 */
package com.ss.android.download.api.callback;

import org.json.JSONObject;

public interface EventLogger2 {

    void logEvent(String jsonObject, JSONObject params, JSONObject refer);

    /**
     * Identifies the event by a URL and an int code instead of by a name.
     */
    void logEvent(String url, int event, JSONObject extra);

    void logEvent(String event, int fromWhere, JSONObject downloadEventConfig, JSONObject downloadModel);

}
