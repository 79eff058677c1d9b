/* Stand-in for the vendor offline-resource (gecko) SDK's global manager (not served by any registry). The SDK
   itself (resource download, polling) is not rebuilt: it is never initialised here, so there is no context, and
   the switches keep the SDK's defaults (enabled, polling on). */
package com.bytedance.geckox;

import com.bytedance.geckox.settings.model.GlobalConfigSettings;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import android.content.Context;

public class GeckoGlobalManager {
    private static final GeckoGlobalManager INSTANCE = new GeckoGlobalManager();

    private Context context;
    private boolean geckoEnabled = true;
    private boolean pollingEnabled = true;
    private String deviceId;

    public static GeckoGlobalManager inst() {
        return INSTANCE;
    }

    public static GeckoGlobalManager getInstance() {
        return INSTANCE;
    }

    /** Custom update occasions and the channels they cover: none is registered here. */
    public static Map<String, String[]> getOccasionMap() {
        return Collections.emptyMap();
    }

    public Map<String, List<GlobalConfigSettings.SyncItem>> getOccasionSyncItems() {
        return Collections.emptyMap();
    }

    /** The offline root directory registered for each access key. */
    public Map<String, String> getAccessKeyDirs() {
        return f_2.a().getRootDirs();
    }

    public GeckoGlobalConfig getGlobalConfig() {
        return f_2.a().b();
    }

    public Context getContext() {
        return context;
    }

    public boolean isGeckoEnabled() {
        return geckoEnabled;
    }

    public boolean isPollingEnabled() {
        return pollingEnabled;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
