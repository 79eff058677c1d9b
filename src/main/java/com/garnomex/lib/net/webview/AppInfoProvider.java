package com.garnomex.lib.net.webview;

import com.garnomex.lib.base.App;
import com.bytedance.lynx.webview.internal.AppInfo;
import com.ss.android.common.applog.AppLog;

/**
 * What the web view SDK is told about the app: the full description, and the minimum one without the device id.
 */
public enum AppInfoProvider {
    INSTANCE;

    public AppInfo getAppInfo() {
        return new AppInfo(String.valueOf(App.getAppId()), App.getAppName(), App.getBDVersionName(),
                String.valueOf(App.getBDUpdateVersionCode()), App.getChannel(), AppLog.getServerDeviceId());
    }

    public AppInfo getMinimumAppInfo() {
        return new AppInfo(String.valueOf(App.getAppId()), App.getAppName(), App.getBDVersionName(),
                String.valueOf(App.getBDUpdateVersionCode()), App.getChannel(), null);
    }
}
