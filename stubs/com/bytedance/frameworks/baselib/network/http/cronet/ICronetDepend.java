package com.bytedance.frameworks.baselib.network.http.cronet;

/**
 * Stand-in for the vendor network library (not served by any registry): what the Cronet engine asks of the app
 * (ids, versions, logging). No Cronet engine runs here; the app's adapter is only handed over.
 */
public interface ICronetDepend {
    boolean loggerDebug();

    void sendAppMonitorEvent(String logJson, String category);

    String getIId();

    String getDeviceId();

    String getUserId();

    String getAppId();

    String getAppName();

    String getChannel();

    String getVersionCode();

    String getVersionName();

    String getUpdateVersionCode();

    String getManifestVersionCode();

    String getBypassBOEJSON();
}
