package com.bytedance.news.common.settings.api;

import org.json.JSONObject;

/**
 * Stand-in for the vendor settings library (not served by any registry): one settings
 * response from the server, its JSON and the version it carries.
 */
public class SettingsUpdate {
    private final JSONObject json;
    private final int version;

    public SettingsUpdate(JSONObject json, int version) {
        this.json = json;
        this.version = version;
    }

    public JSONObject getJson() {
        return json;
    }

    public int getVersion() {
        return version;
    }
}
