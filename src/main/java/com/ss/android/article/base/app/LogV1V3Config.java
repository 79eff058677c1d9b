package com.ss.android.article.base.app;

import org.json.JSONObject;

/**
 * The event-log v1/v3 setting as the server sent it.
 */
public class LogV1V3Config {
    public final JSONObject raw;

    public LogV1V3Config(JSONObject raw) {
        this.raw = raw;
    }
}
