package com.bytedance.ttnet;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for TTNet (not served by any registry): what TTNet asks of the app (context, config storage, hosts,
 * logging), set with TTNetInit.setTTNetDepend.
 */
public interface ITTNetDepend {
    Context getContext();

    boolean isCronetPluginInstalled();

    boolean isPrivateApiAccessEnabled();

    void onColdStartFinish();

    void onAppConfigUpdated(Context context, JSONObject appConfig);

    void onShareCookieConfigUpdated(String cookie);

    void onNetConfigUpdate(JSONObject netConfig, boolean customer);

    String executeGet(int maxLength, String url) throws Exception;

    void monitorLogSend(String logType, JSONObject jsonLog);

    void mobOnEvent(Context context, String eventName, String eventNameX, JSONObject extraObject);

    String getProviderString(Context context, String key, String defaultValue);

    int getProviderInt(Context context, String key, int defaultValue);

    void saveMapToProvider(Context context, Map<String, ?> map);

    String[] getConfigServers();

    String getShareCookieMainDomain();

    Map<String, String> getHostReverseMap();

    int getAppId();

    Map<String, String> getTTNetServiceDomainMap();

    int checkHttpRequestException(Throwable e, String[] extra);

    String getApiIHostPrefix();

    String getCdnHostSuffix();

    ArrayList<String> getCookieFlushPathList();

    String getHostSuffix();
}
