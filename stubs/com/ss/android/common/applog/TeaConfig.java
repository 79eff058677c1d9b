// Stand-in for the vendor event-logging SDK (AppLog/Tea; not served by any registry): the settings
// TeaAgent.init applies, built with TeaConfigBuilder.
package com.ss.android.common.applog;

import android.content.Context;

import com.ss.android.common.c_2;

public class TeaConfig {
    final Context context;
    final String channel;
    final c_2 appContext;
    final boolean touristMode;

    TeaConfig(Context context, String channel, c_2 appContext, boolean touristMode) {
        this.context = context;
        this.channel = channel;
        this.appContext = appContext;
        this.touristMode = touristMode;
    }
}
