/*
 * Supplies the network library's ITTNetDepend callbacks: the context, privacy gating,
 * cookie-sharing domains, fixed host and config values, and a small key-value store. Many methods
 * first pass their arguments to PatchProxy.proxy. When the returned result reports isSupported,
 * they return that result or skip the body below. Stored values go through SharedPrefsStore under
 * SP_NAME, so saveMapToProvider writes what getProviderString and getProviderInt later read back.
 * Several callbacks are left empty, and several getters return constants.
 */
package com.garnomex.lib.net;

import android.content.Context;
import android.text.TextUtils;

import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.sp.SharedPrefsStore;
import com.garnomex.lib.net.hook.CronetDependImpl;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.ttnet.ITTNetDepend;
import com.ss.android.token.f;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BCYTTNetDepend implements ITTNetDepend {
    public static final String PLUGIN_CRONET = "com.garnomex.plugin.cronet";
    /**
     * Never assigned in this class; every PatchProxy.proxy call below passes it as the redirect
     * argument.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    /**
     * These three fields set the preference file, the key and the expected value that
     * isPrivateApiAccessEnabled checks. They are public and non-final, so other code can change
     * what is compared.
     */
    public static String PREF_NAME_PRIVACY_PERMISSION = "privacy_permission";
    public static String KEY_PRIVACY_VERSION = "privacy_version";
    public static String VALUE_PRIVACY_VERSION = "v1";
    /**
     * Preference file name shared by both provider getters and saveMapToProvider.
     */
    private static final String SP_NAME = "BCYTTNetDepend";

    /**
     * The context is kept as given and returned unchanged by getContext.
     */
    BCYTTNetDepend(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean isCronetPluginInstalled() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23983);
        // Unless patched, the answer comes straight from CronetDependImpl.isInjected.
        return proxy.isSupported ? (boolean) proxy.result : CronetDependImpl.isInjected();
    }

    @Override
    public boolean isPrivateApiAccessEnabled() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23973);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // The stored version is read through App.context() rather than the context field, with an
        // empty default. Only an exact match with VALUE_PRIVACY_VERSION returns true, so a missing
        // key or any other version disables access.
        String privacy_version = SPHelper.getString(App.context(), PREF_NAME_PRIVACY_PERMISSION, KEY_PRIVACY_VERSION, "");
        return VALUE_PRIVACY_VERSION.equals(privacy_version);
    }

    @Override
    public void onColdStartFinish() {

    }

    @Override
    public void onAppConfigUpdated(Context context, JSONObject appConfig) {

    }

    @Override
    public void onShareCookieConfigUpdated(String cookie) {
        if (PatchProxy.proxy(new Object[]{cookie}, this, changeQuickRedirect, false, 23974).isSupported) {
            return;
        }
        // A null or empty string skips everything, so f.a is not called at all.
        if (!TextUtils.isEmpty(cookie)) {
            List<String> shareCookieDomains = new ArrayList<>();
            // Example: ".ab,,cd" splits into ".ab", "" and "cd". The empty piece is dropped and
            // the leading dot stripped, giving [ab, cd].
            String[] split = cookie.split(",");
            if (split.length > 0) {
                for (String domain : split) {
                    if (!TextUtils.isEmpty(domain)) {
                        // The length check keeps a lone "." as it is instead of turning it into an
                        // empty string.
                        if (domain.length() > 1 && domain.startsWith(".")) {
                            domain = domain.substring(1);
                        }
                        shareCookieDomains.add(domain);
                    }
                }
            }
            // Reached for any non-empty input, even one made only of commas. For example, ",,"
            // splits into no pieces and passes an empty list.
            f.a(shareCookieDomains);
        }
    }

    @Override
    public void onNetConfigUpdate(JSONObject netConfig, boolean customer) {

    }

    @Override
    public String executeGet(int maxLength, String url) throws Exception {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(maxLength), url}, this, changeQuickRedirect, false, 23980);
        // maxLength goes to the patch only; the default path fetches through
        // BCYNetworkUtils.executeGet with the URL alone.
        return proxy.isSupported ? (String) proxy.result : BCYNetworkUtils.executeGet(url);
    }

    @Override
    public void monitorLogSend(String logType, JSONObject jsonLog) {
        if (PatchProxy.proxy(new Object[]{logType, jsonLog}, this, changeQuickRedirect, false, 23975).isSupported) {
            return;
        }
        // Forwards the type and JSON unchanged to MonitorUtils.monitorCommonLog.
        MonitorUtils.monitorCommonLog(logType, jsonLog);
    }

    @Override
    public void mobOnEvent(Context context, String eventName, String eventNameX, JSONObject extraObject) {

    }

    @Override
    public String getProviderString(Context context, String key, String defaultValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, key, defaultValue}, this, changeQuickRedirect, false, 23979);
        // The context argument is ignored. A key saved as a String by saveMapToProvider is read
        // back here from the same SP_NAME file.
        return proxy.isSupported ? (String) proxy.result : SharedPrefsStore.getString4(SP_NAME, key, defaultValue);
    }

    @Override
    public int getProviderInt(Context context, String key, int defaultValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, key, new Integer(defaultValue)}, this, changeQuickRedirect, false, 23977);
        // Like getProviderString, this ignores the context and reads from SP_NAME, where
        // saveMapToProvider stores Integer values.
        return proxy.isSupported ? (int) proxy.result : SharedPrefsStore.getInt3(SP_NAME, key, defaultValue);
    }


    @Override
    public void saveMapToProvider(Context context, Map<String, ?> map) {
        if (PatchProxy.proxy(new Object[]{context, map}, this, changeQuickRedirect, false, 23981).isSupported) {
            return;
        }
        // A null map is a no-op.
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                Object value = entry.getValue();
                // Each value is routed by its runtime type. Null values and any other type, such
                // as Double, are skipped without error.
                if (value instanceof Integer) {
                    SharedPrefsStore.putInt3(SP_NAME, entry.getKey(), (Integer) value);
                } else if (value instanceof Long) {
                    SharedPrefsStore.putLong3(SP_NAME, entry.getKey(), (Long) value);
                } else if (value instanceof Float) {
                    SharedPrefsStore.putFloat3(SP_NAME, entry.getKey(), (Float) value);
                } else if (value instanceof Boolean) {
                    SharedPrefsStore.putBoolean3(SP_NAME, entry.getKey(), (Boolean) value);
                } else if (value instanceof String) {
                    SharedPrefsStore.putString3(SP_NAME, entry.getKey(), (String) value);
                }
            }
        }
    }

    @Override
    public String[] getConfigServers() {
        // A new array is built on each call, so callers may change it without affecting later
        // calls.
        return new String[]{
                "dm.newsfeed.example",
                "dm.parentco.example",
                "dm.staticfiles.example"
        };
    }

    @Override
    public String getShareCookieMainDomain() {
        return "api.appsite.example";
    }

    @Override
    public Map<String, String> getHostReverseMap() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23978);
        if (proxy.isSupported) {
            return (Map<String, String>) proxy.result;
        }
        // LinkedHashMap keeps insertion order, so callers iterate the hosts in the order listed,
        // each mapped to its short tag.
        Map<String, String> hostReverseMap = new LinkedHashMap<>();
        hostReverseMap.put("ib.sdkhost.example", "i");
        hostReverseMap.put("security.sdkhost.example", "si");
        hostReverseMap.put("isub.sdkhost.example", "isub");
        hostReverseMap.put("ichannel.sdkhost.example", "ichannel");
        hostReverseMap.put("log.apihost.example", "log");
        hostReverseMap.put("mon.sdkhost.example", "mon");

        return hostReverseMap;
    }

    @Override
    public int getAppId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23976);
        // Unless patched, the app id comes from App.getAppId.
        return proxy.isSupported ? (int) proxy.result : App.getAppId();
    }

    @Override
    public Map<String, String> getTTNetServiceDomainMap() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23982);
        if (proxy.isSupported) {
            return (Map<String, String>) proxy.result;
        }
        // A HashMap built fresh on each call, so the iteration order of the three entries is not
        // fixed.
        Map<String, String> serviceDomain = new HashMap<>();
        serviceDomain.put("httpdns", "dig.dnshost.example");
        serviceDomain.put("netlog", "crash.sdkhost.example");
        serviceDomain.put("boe", ".boe-gateway.internal.example");
        return serviceDomain;
    }

    @Override
    public int checkHttpRequestException(Throwable e, String[] extra) {
        // Returns 1 for every throwable and ignores extra.
        return 1;
    }

    @Override
    public String getApiIHostPrefix() {
        return "api";
    }

    @Override
    public String getCdnHostSuffix() {
        return "cdnstatic.example";
    }

    @Override
    public ArrayList<String> getCookieFlushPathList() {
        // Returns null, not an empty list.
        return null;
    }

    @Override
    public String getHostSuffix() {
        return "appsite.example";
    }
}
