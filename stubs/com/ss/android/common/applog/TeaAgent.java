// Stand-in for the vendor event-logging SDK (AppLog/Tea; not served by any registry): the entry
// point that applies a TeaConfig to AppLog and reads its ids.
package com.ss.android.common.applog;

import android.accounts.Account;
import android.content.Context;

public class TeaAgent {

    public static void init(TeaConfig config) {
        if (config == null) {
            return;
        }
        if (config.appContext != null) {
            AppLog.setAppContext(config.appContext);
            AppLog.setAppId(config.appContext.m());
        }
        AppLog.setChannel(config.channel);
        AppLog.setTouristMode(config.touristMode);
        AppLog.onActivityCreate(config.context);
    }

    public static String getServerDeviceId() {
        return AppLog.getServerDeviceId();
    }

    public static String getInstallId() {
        return AppLog.getInstallId();
    }

    /**
     * The client id is handed out by device registration, which does not happen here.
     */
    public static String getClientUDID() {
        return "";
    }

    /**
     * The account only keeps the device id across reinstalls; there is none here, so it is not
     * kept.
     */
    public static void setAccount(Context context, Account account) {
    }
}
