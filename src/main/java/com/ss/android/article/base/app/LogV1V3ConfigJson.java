package com.ss.android.article.base.app;

import org.json.JSONObject;

/**
 * Reads the event-log v1/v3 setting from its stored JSON text; null when the text is no JSON
 * object.
 */
public class LogV1V3ConfigJson {
    public LogV1V3Config parse(String json) {
        try {
            return new LogV1V3Config(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }
}
