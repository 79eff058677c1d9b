package com.ss.android.message.device;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * The original Settings.Secure.getString that DeviceInfoHook's proxy reads through.
 */
final class SettingsSecureProxy {
    private SettingsSecureProxy() {
    }

    static String getString(ContentResolver resolver, String name) {
        return Settings.Secure.getString(resolver, name);
    }
}
