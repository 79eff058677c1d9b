/*
 * Static holder for the application context and the PreloadRequester, set by AdPreloadManager's
 * init. Both getters return null until init has run.
 */
package com.ss.android.adpreload;

import android.content.Context;

import com.ss.android.adpreload.request.PreloadRequester;

final class GlobalConfig {

    private static Context context;
    private static PreloadRequester config;


    public static void setConfig(PreloadRequester config) {
        GlobalConfig.config = config;
    }

    public static PreloadRequester getConfig() {
        return GlobalConfig.config;
    }

    public static Context getContext() {
        return GlobalConfig.context;
    }

    public static void setContext(Context context) {
        GlobalConfig.context = context;
    }

}
