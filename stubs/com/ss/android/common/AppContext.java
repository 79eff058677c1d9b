// Stand-in for the vendor event-logging SDK (AppLog/Tea; not served by any registry): the app
// description that the SDK reads its common parameters from.
package com.ss.android.common;

import android.content.Context;

public interface AppContext extends c_2 {
    Context getContext();

    String getAppKey();

    String getProductName();

    String getAppName();

    String getVersionName();

    String getChannel();

    String getReleaseChannel();

    String getDeviceId();

    int getAppId();

    int getUpdateVersionCode();

    int getVersionCode();

    int getManifestVersionCode();

    String getManifestVersionName();

    String getAbVersions();

    String getAbSdkVersion();

    String getExtraParam();

    long getSessionId();

    String getRegion();

    @Override
    default int m() {
        return getAppId();
    }
}
