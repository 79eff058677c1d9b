package com.ss.android.article.base.app;

import org.json.JSONObject;

/**
 * The value of the event-log v1/v3 setting before the server sent one: empty.
 */
public class LogV1V3ConfigDefault {
    public LogV1V3Config parseDefault() {
        return new LogV1V3Config(new JSONObject());
    }
}
