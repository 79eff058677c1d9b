package com.ss.android.videoweb.sdk.settings;

import org.json.JSONObject;

/**
 * The host's settings for the landing page, as JSON.
 */
public interface VideoWebSettings {
    JSONObject getSettings();
}
