/*
 * Shared names for settings storage and JSON: KEY_DATA and KEY_APP select data.app in update, and
 * KEY_DEBUG_SETTINGS names the override store and key prefix.
 */
package com.garnomex.commonbiz.settings;

public class SettingsKeys {
    public static final String KEY_SETTINGS = "settings";
    public static final String KEY_APP = "app";
    public static final String KEY_DEBUG_SETTINGS = "debug_settings";

    public static final String KEY_DATA = "data";
    public static final String KEY_SCOPE = "scope";

    public static final String KEY_SETTINGS_SECTION = KEY_SETTINGS;

    public static final String KEY_CLIENT_VERSION_NAME = "client_version_name";
}
