/* Stand-in for the Gecko offline-package SDK's local settings cache (not served by any registry). The SDK's settings
   are fetched from its server, which is not rebuilt, so no settings are ever cached here. */
package com.bytedance.geckox.settings;

import android.content.Context;

import com.bytedance.geckox.settings.model.GlobalConfigSettings;

public class SettingsLocalCache {

    public GlobalConfigSettings getLocalSettings(Context context) {
        return null;
    }
}
