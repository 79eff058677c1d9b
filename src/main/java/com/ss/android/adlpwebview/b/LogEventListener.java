/*
 * Callbacks for log lines, logged errors and named tracking events with JSON parameters.
 */
package com.ss.android.adlpwebview.b;

import org.json.JSONObject;

public interface LogEventListener {
    void logEvent(String tag, String msg);
    void logError(String tag, String msg, Throwable tr);
    void trackEvent(String eventName, JSONObject params);
}
