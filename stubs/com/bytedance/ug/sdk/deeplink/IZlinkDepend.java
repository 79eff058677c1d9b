package com.bytedance.ug.sdk.deeplink;

import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for the UG deep-link SDK's host dependency (not served by any registry): what the host
 * gives the SDK, with the members the app's implementation overrides.
 */
public interface IZlinkDepend {
    void onEvent(String eventName, JSONObject params);

    void log(int level, String tag, String msg, Throwable throwable);

    List<String> getSchemeList();

    List<String> getDeepLinkActivities();

    boolean dealWithSchema(String schema);

    boolean dealWithClipboard(boolean isCheckedClipboard, String text);

    void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject logExtr);

    String getAppId();

    String getDeviceId();

    long getUpdateVersionCode();

    boolean isConfirmedPrivacy();

    long delayMillis();

    boolean settingsRefactorEnable();
}
