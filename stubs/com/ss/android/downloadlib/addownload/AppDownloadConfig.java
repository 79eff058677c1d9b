/*
 * Stand-in for the vendor ad-download library's configuration (not served by any registry): the
 * context, the settings JSON and the storage-size provider the host gives it.
 */
package com.ss.android.downloadlib.addownload;

import android.content.Context;

import org.json.JSONObject;

public class AppDownloadConfig {
    private static Context context;
    private static JSONObject settingsJson = new JSONObject();
    private static StorageInfoProvider storageInfoProvider;

    public interface StorageInfoProvider {
        long getTotalSpace();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Keeps the application context of the given one.
     */
    public static void init(Context context) {
        if (context != null) {
            AppDownloadConfig.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static void setContext(Context context) {
        AppDownloadConfig.context = context;
    }

    public static JSONObject getSettingsJson() {
        return settingsJson;
    }

    public static void setSettingsJson(JSONObject settingsJson) {
        AppDownloadConfig.settingsJson = settingsJson == null ? new JSONObject() : settingsJson;
    }

    public static StorageInfoProvider getStorageInfoProvider() {
        return storageInfoProvider;
    }

    public static void setStorageInfoProvider(StorageInfoProvider provider) {
        storageInfoProvider = provider;
    }
}
