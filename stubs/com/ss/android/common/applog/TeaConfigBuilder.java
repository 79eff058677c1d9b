// Stand-in for the vendor event-logging SDK (AppLog/Tea; not served by any registry): builds a
// TeaConfig. The second argument of create, the encryption switches and child mode only change
// how the SDK talks to its server, which does not happen here, so they are not kept.
package com.ss.android.common.applog;

import android.content.Context;

import com.ss.android.common.c_2;

public class TeaConfigBuilder {
    private final Context context;
    private final String channel;
    private final c_2 appContext;
    private boolean touristMode;

    private TeaConfigBuilder(Context context, String channel, c_2 appContext) {
        this.context = context;
        this.channel = channel;
        this.appContext = appContext;
    }

    public static TeaConfigBuilder create(Context context, boolean autoActive, String channel, c_2 appContext) {
        return new TeaConfigBuilder(context, channel, appContext);
    }

    public TeaConfigBuilder setEncryptConfig(AppLog.ILogEncryptConfig encryptConfig) {
        return this;
    }

    public TeaConfigBuilder setTouristMode(boolean tourist) {
        this.touristMode = tourist;
        return this;
    }

    public TeaConfigBuilder setChildMode(boolean childMode) {
        return this;
    }

    public TeaConfig build() {
        return new TeaConfig(context, channel, appContext, touristMode);
    }
}
