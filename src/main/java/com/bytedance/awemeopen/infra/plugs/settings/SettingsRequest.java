/*
 * Holds the parameters of a settings fetch and turns them into a URL with a query string. Callers
 * fill a Builder, whose fields default to host-app and device values. build() then copies those
 * values into a request that has no setters. buildUrl() appends the standard parameters in a fixed
 * order, each only when its value is non-empty or a same-named key in queryParams overrides it,
 * and then appends the remaining custom keys. Nothing is cached, so each buildUrl or toString call
 * rebuilds the string.
 */
package com.bytedance.awemeopen.infra.plugs.settings;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.awemeopen.infra.base.env.AppEnv;

import java.util.HashMap;
import java.util.Map;

public class SettingsRequest {
    /**
     * Returns the built URL, so logging or concatenating a request shows the full query string.
     * Each call rebuilds it.
     */
    @Override
    public String toString() {
        return buildUrl();
    }

    /**
     * The base address the query string is appended to. It must be non-null, because buildUrl
     * passes it straight to the StringBuilder constructor, which throws on null.
     */
    private String settingsUrl;
    private String pluginVersion;
    private String callerName;
    private String aoVersionCode;
    private String aoVersionString;

    private String ctxInfo;

    private String appId;

    private String appName;

    private String devicePlatform;

    private String deviceId;

    private String deviceType;

    private String deviceBrand;

    private String versionCode;

    /**
     * Sent as text through string concatenation, so it is never empty and always appears in the
     * URL, as settings_time=0 when unset.
     */
    private long settingsTime;

    private String osVersion;

    private String channel;

    private String versionName;

    private String updateVersionCode;

    private String installId;


    /**
     * Like settingsTime, converted with string concatenation, so os_api is always sent, as 0 by
     * default.
     */
    private int osApi;

    /**
     * Caller-supplied overrides and extra keys, shared by reference with the Builder. buildUrl
     * reads this map but works on a copy, so the map itself is left unchanged.
     */
    private Map<String, String> queryParams;



    /**
     * Only Builder.build() creates instances.
     */
    private SettingsRequest() {
    }


    /**
     * Appends key=value when value is non-empty or queryParams holds key. A value from queryParams
     * wins and its key is removed from that map, so the final loop does not append it twice.
     * Values are URI-encoded before they are appended. With first true the pair opens with '?',
     * otherwise with '&'. Example: queryParams {app_id=7} and field appId "3" give "&app_id=7",
     * and app_id appears only once.
     */
    private void appendParamsIfNotEmpty(StringBuilder stringBuilder, String key, String value, Map<String, String> queryParams, boolean first) {
        if (!TextUtils.isEmpty(value) || (queryParams != null && queryParams.containsKey(key))) {
            if (queryParams != null && queryParams.containsKey(key)) {
                value = queryParams.get(key);
                queryParams.remove(key);
            }
            value = Uri.encode(value);
            if (first) {
                stringBuilder.append("?").append(key).append("=").append(value);
            } else {
                stringBuilder.append("&").append(key).append("=").append(value);
            }
        }
    }


    /**
     * build请求url
     */
    public String buildUrl() {
        StringBuilder stringBuilder = new StringBuilder(this.settingsUrl);

        // The copy matters because appendParamsIfNotEmpty removes every key it uses. After the
        // standard keys have run, the copy holds only the keys that matched none of them, and the
        // caller's map keeps all its entries.
        Map<String, String> newQueryParams = new HashMap<>();
        if (queryParams != null) {
            newQueryParams.putAll(queryParams);
        }
        // The order of these calls fixes the order of parameters in the URL. An override from
        // queryParams keeps its standard slot instead of moving to the end. caller_name alone is
        // passed first=true and opens with '?'. It defaults to aweme_open in the Builder.
        appendParamsIfNotEmpty(stringBuilder, "caller_name", callerName, newQueryParams, true);
        appendParamsIfNotEmpty(stringBuilder, "app_id", appId, newQueryParams, false);
        appendParamsIfNotEmpty(stringBuilder, "app_name", appName, newQueryParams, false);
        appendParamsIfNotEmpty(stringBuilder, "version_code", versionCode, newQueryParams, false);
        appendParamsIfNotEmpty(stringBuilder, "device_platform", devicePlatform, newQueryParams, false);
        appendParamsIfNotEmpty(stringBuilder, "device_type", deviceType, newQueryParams, false);
        appendParamsIfNotEmpty(stringBuilder, "device_brand", deviceBrand, newQueryParams, false);
        appendParamsIfNotEmpty(stringBuilder, "device_id", deviceId, newQueryParams, false);
        appendParamsIfNotEmpty(stringBuilder, "plugin_version", pluginVersion, newQueryParams, false);
        appendParamsIfNotEmpty(stringBuilder, "ctx_infos", ctxInfo, newQueryParams, false);
        // "" + settingsTime can never be empty, so this pair is appended on every build. The same
        // holds for os_api two lines below.
        appendParamsIfNotEmpty(stringBuilder, "settings_time", "" + settingsTime, newQueryParams, false);
        appendParamsIfNotEmpty(stringBuilder, "os_version", osVersion, newQueryParams, false);
        appendParamsIfNotEmpty(stringBuilder, "os_api", "" + osApi, newQueryParams, false);
        appendParamsIfNotEmpty(stringBuilder, "channel", channel, newQueryParams, false);
        appendParamsIfNotEmpty(stringBuilder, "update_version_code", updateVersionCode, newQueryParams, false);
        appendParamsIfNotEmpty(stringBuilder, "version_name", versionName, newQueryParams, false);
        appendParamsIfNotEmpty(stringBuilder, "iid", installId, newQueryParams, false);
        appendParamsIfNotEmpty(stringBuilder, "ao_version_code", aoVersionCode, newQueryParams, false);
        appendParamsIfNotEmpty(stringBuilder, "ao_version_code_string", aoVersionString, newQueryParams, false);

        // The remaining entries are custom keys. null is passed as the map, so each value is used
        // as given, and entries with a null or empty value are dropped. HashMap iteration order is
        // unspecified, so these trailing pairs may come in any order. Example: queryParams
        // {channel=beta, foo=bar} with the channel field "x" gives
        // ...?caller_name=aweme_open&...&channel=beta&...&foo=bar, where channel keeps its slot
        // and foo comes last.
        for (Map.Entry<String, String> entry : newQueryParams.entrySet()) {
            appendParamsIfNotEmpty(stringBuilder, entry.getKey(), entry.getValue(), null, false);
        }
        return stringBuilder.toString();
    }

    /**
     * setting请求builder类
     */
    public static class Builder {

        /**
         * Used when setSettingsUrl is never called. Passing null to setSettingsUrl replaces it and
         * makes buildUrl throw.
         */
        public static final String DEFAULT_SETTINGS_URL = "https://settings.example/service/settings/v3/";

        private String settingsUrl = DEFAULT_SETTINGS_URL;

        private String callerName = "aweme_open";

        private String aoVersionCode;

        private String aoVersionString;

        private String pluginVersion;

        /**
         * These defaults are read from AppEnv and the platform Build fields when the Builder is
         * constructed, not when build() or buildUrl() runs. A Builder created early keeps the
         * values seen at that moment.
         */
        private String appId = AppEnv.getHostAppId();

        private String appName = AppEnv.getHostAppName();

        private String versionCode = String.valueOf(AppEnv.getHostVersionCode());

        private String devicePlatform = AppEnv.getPlatformName();

        private String deviceId = AppEnv.getHostDeviceId();

        /**
         * Build.MODEL and Build.BRAND describe the running device. setDeviceType and
         * setDeviceBrand replace them.
         */
        private String deviceType = Build.MODEL;

        private String deviceBrand = Build.BRAND;

        private String ctxInfo;

        private long settingsTime;

        private String osVersion;

        private String channel;

        private String versionName;

        private String installId;

        private String updateVersionCode;

        /**
         * Zero unless setOsApi is called, and still sent as os_api=0 in that case.
         */
        private int osApi;

        private int bdpVersionCode;

        private Map<String, String> queryParams;

        public String getAoVersionCode() {
            return aoVersionCode;
        }

        /**
         * Setters store the value and return this so calls can be chained before build(). A null
         * or empty string makes buildUrl skip that parameter unless queryParams supplies the same
         * key.
         */
        public Builder setAoVersionCode(String aoVersionCode) {
            this.aoVersionCode = aoVersionCode;
            return this;
        }

        public String getAoVersionString() {
            return aoVersionString;
        }

        public Builder setAoVersionString(String aoVersionString) {
            this.aoVersionString = aoVersionString;
            return this;
        }

        public String getPluginVersion() {
            return pluginVersion;
        }

        public String getAppId() {
            return appId;
        }

        /**
         * Replaces the AppEnv default. Setting null or an empty string drops app_id from the URL
         * unless queryParams holds app_id.
         */
        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public String getAppName() {
            return appName;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public Builder setVersionCode(String versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public String getDevicePlatform() {
            return devicePlatform;
        }

        public Builder setDevicePlatform(String devicePlatform) {
            this.devicePlatform = devicePlatform;
            return this;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public Builder setDeviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public String getDeviceBrand() {
            return deviceBrand;
        }

        public Builder setDeviceBrand(String deviceBrand) {
            this.deviceBrand = deviceBrand;
            return this;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public String getCtxInfo() {
            return ctxInfo;
        }

        public Builder setCtxInfo(String ctxInfo) {
            this.ctxInfo = ctxInfo;
            return this;
        }

        public long getSettingsTime() {
            return settingsTime;
        }

        public Builder setSettingsTime(long settingsTime) {
            this.settingsTime = settingsTime;
            return this;
        }


        public String getSettingsUrl() {
            return settingsUrl;
        }

        /**
         * 设置settings请求url，默认是DEFAULT_SETTINGS_URL
         */
        public Builder setSettingsUrl(String settingsUrl) {
            this.settingsUrl = settingsUrl;
            return this;
        }

        public String getCallerName() {
            return callerName;
        }

        /**
         * 设置callname 默认是 aweme_open
         */
        public Builder setCallerName(String callerName) {
            this.callerName = callerName;
            return this;
        }

        public Builder setOsVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public Builder setOsApi(int osApi) {
            this.osApi = osApi;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setUpdateVersionCode(String updateVersionCode) {
            this.updateVersionCode = updateVersionCode;
            return this;
        }


        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        /**
         * 设置iid
         */
        public Builder setInstallId(String installId) {
            this.installId = installId;
            return this;
        }

        public Map<String, String> getQueryParams() {
            return queryParams;
        }

        /**
         * 设置自定义参数，可以按key覆盖现有setting的一些参数
         */
        public Builder setQueryParams(Map<String, String> queryParams) {
            // The map is stored by reference, not copied. Entries changed in it before buildUrl
            // runs show up in the URL, and a later call replaces the whole map.
            this.queryParams = queryParams;
            return this;
        }

        /**
         * Copies the Builder's values into a new request, so later setter calls on this Builder do
         * not change requests already built. The one exception is the shared queryParams map. The
         * Builder can be reused to build more requests.
         */
        public SettingsRequest build() {
            SettingsRequest request = new SettingsRequest();
            request.settingsUrl = this.settingsUrl;
            request.callerName = this.callerName;
            request.pluginVersion = this.pluginVersion;
            request.appId = this.appId;
            request.appName = this.appName;
            request.versionCode = this.versionCode;
            request.devicePlatform = this.devicePlatform;
            request.deviceType = this.deviceType;
            request.deviceBrand = this.deviceBrand;
            request.deviceId = this.deviceId;
            request.ctxInfo = this.ctxInfo;
            request.settingsTime = this.settingsTime;
            request.osVersion = this.osVersion;
            request.osApi = this.osApi;
            request.channel = this.channel;
            request.queryParams = this.queryParams;
            request.updateVersionCode = this.updateVersionCode;
            request.versionName = this.versionName;
            request.installId = this.installId;
            request.aoVersionCode = this.aoVersionCode;
            request.aoVersionString = this.aoVersionString;
            return request;
        }
    }
}
