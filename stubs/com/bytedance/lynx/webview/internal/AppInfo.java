/* Stand-in for the vendor web view SDK's app description (not served by any registry): what the host tells the
   SDK about itself. */
package com.bytedance.lynx.webview.internal;

public class AppInfo {
    private final String appId;
    private final String appName;
    private final String appVersion;
    private final String updateVersionCode;
    private final String channel;
    private final String deviceId;

    public AppInfo(String appId, String appName, String appVersion, String updateVersionCode, String channel,
                   String deviceId) {
        this.appId = appId;
        this.appName = appName;
        this.appVersion = appVersion;
        this.updateVersionCode = updateVersionCode;
        this.channel = channel;
        this.deviceId = deviceId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getUpdateVersionCode() {
        return updateVersionCode;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
