/*
 * Stand-in for the vendor cloud-message result (not served by any registry; the name is the
 * vendor's shortened one): whether a handled command succeeded, its error message and extra data.
 */
package com.monitor.cloudmessage.entity;

import org.json.JSONObject;

public class b {
    private final boolean success;
    private final String errorMessage;
    private final JSONObject extra;

    private b(boolean success, String errorMessage, JSONObject extra) {
        this.success = success;
        this.errorMessage = errorMessage;
        this.extra = extra;
    }

    public static b a(boolean success, String errorMessage, JSONObject extra) {
        return new b(success, errorMessage, extra);
    }

    public static b build(boolean success, String errorMessage, JSONObject extra) {
        return new b(success, errorMessage, extra);
    }
}
