/*
 * Supplies the Cronet network layer with app, device and user identity, the debug flag, monitor
 * events and a bypass config, all through one shared instance. injectCronetAdapter registers that
 * instance by reflection with two manager singletons looked up by class name, and records success
 * so it runs once. Each override that calls PatchProxy returns the patched result when one is
 * supported. Otherwise it reads its value live from App, BcyAppLog, Logger or BCYCaller's config
 * with no caching, and numeric values are turned into strings with String.valueOf.
 */
package com.garnomex.lib.net.hook;

import com.garnomex.lib.base.App;
import com.garnomex.lib.base.applog.BcyAppLog;
import com.garnomex.lib.net.BCYCaller;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.reflect.Reflect;
import com.bytedance.frameworks.baselib.network.http.cronet.ICronetDepend;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CronetDependImpl extends com.bytedance.ttnet.b.a_2 {
    public static ChangeQuickRedirect quickRedirect;
    private static final String INJECT_TAG = "cronet_plugin_inject";
    /**
     * Set only after both setAdapter calls succeed. A failed attempt leaves it false, so the next
     * call tries again.
     */
    private static boolean injected = false;
    /**
     * The one instance handed to both managers; the private constructor means no other instance is
     * created.
     */
    public static CronetDependImpl INSTANCE = new CronetDependImpl();

    /**
     * Returns early after a success, so repeat calls neither register again nor report again.
     */
    public static void injectCronetAdapter() {
        if (PatchProxy.proxy(new Object[0], null, quickRedirect, true, 24060).isSupported) {
            return;
        }
        try {
            if (injected) {
                return;
            }
            // Each manager is reached through its static inst() and then setAdapter; for this
            // first one the lookup uses ICronetDepend as the parameter type.
            Reflect.on("org.chromium.CronetDependManager").call("inst").call("setAdapter",
                    new Class[]{ICronetDepend.class}, INSTANCE);
            // If this second registration throws after the first succeeded, injected stays false,
            // and a retry repeats the first registration.
            Reflect.on("org.chromium.CronetAppProviderManager").call("inst").call("setAdapter",
                    new Class[]{Object.class}, INSTANCE);

            injected = true;
            if (Logger.debug()) {
                Logger.d(INJECT_TAG, "inject success");
            }
            // Reports 1 to the cronet_plugin_inject status rate on success. The catch reports 0
            // for any Throwable, including a manager class that cannot be found.
            MonitorUtils.monitorStatusRate(INJECT_TAG, 1, null);
        } catch (Throwable throwable) {
            if (Logger.debug()) {
                Logger.d(INJECT_TAG, "inject fail", throwable);
            }
            MonitorUtils.monitorStatusRate(INJECT_TAG, 0, null);
        }
    }

    public static boolean isInjected() {
        return injected;
    }

    private CronetDependImpl() {
    }

    @Override
    public boolean loggerDebug() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 24057);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Follows the app's own Logger.debug state on each call.
        return Logger.debug();
    }

    @Override
    public void sendAppMonitorEvent(String logJson, String category) {
        if (PatchProxy.proxy(new Object[]{logJson, category}, this, quickRedirect, false, 24063).isSupported) {
            return;
        }
        try {
            // logJson must parse as a JSON object. Anything else throws inside the try, and the
            // event is dropped without any log.
            MonitorUtils.monitorCommonLog(category, new JSONObject(logJson));
        } catch (Throwable t) {
        }
    }

    @Override
    public String getIId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 24061);
        if (result.isSupported) {
            return (String) result.result;
        }
        // The identity getters return whatever BcyAppLog gives, unchanged.
        return BcyAppLog.getIid();
    }

    @Override
    public String getDeviceId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 24055);
        if (result.isSupported) {
            return (String) result.result;
        }
        return BcyAppLog.getDid();
    }

    @Override
    public String getUserId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 24066);
        if (result.isSupported) {
            return (String) result.result;
        }
        return BcyAppLog.getUserID();
    }

    @Override
    public String getAppId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 24064);
        if (result.isSupported) {
            return (String) result.result;
        }
        // The id passes through String.valueOf, so a numeric id of 1234 is returned as "1234"; the
        // version code getters below work the same way.
        return String.valueOf(App.getAppId());
    }

    @Override
    public String getAppName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 24065);
        if (result.isSupported) {
            return (String) result.result;
        }
        return App.getAppName();
    }

    @Override
    public String getChannel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 24053);
        if (result.isSupported) {
            return (String) result.result;
        }
        return App.getChannel();
    }

    @Override
    public String getVersionCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 24054);
        if (result.isSupported) {
            return (String) result.result;
        }
        return String.valueOf(App.getBDVersionCode());
    }

    @Override
    public String getVersionName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 24062);
        if (result.isSupported) {
            return (String) result.result;
        }
        return App.getBDVersionName();
    }

    @Override
    public String getUpdateVersionCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 24056);
        if (result.isSupported) {
            return (String) result.result;
        }
        return String.valueOf(App.getBDUpdateVersionCode());
    }

    @Override
    public String getManifestVersionCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 24059);
        if (result.isSupported) {
            return (String) result.result;
        }
        return String.valueOf(App.getManifestVersionCode());
    }

    /**
     * Returns a json string holding the optional arrays "bypass_boe_host_list"
     * and "bypass_boe_path_list", or null when nothing is configured.
     */
    @Override
    public String getBypassBOEJSON() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 24058);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Stays null unless the JSON is fully built, so a JSONException from put also returns
        // null.
        String bypassBoeConfig = null;
        // With no config, the method logs only when Logger.debug is on and returns null.
        if (BCYCaller.getConfig() != null) {
            List<String> bypassHosts = BCYCaller.getConfig().getBoeByPassHosts();
            List<String> bypassPaths = BCYCaller.getConfig().getBoeByPassPaths();
            // Only both lists being null returns null. A list present but rejected by b.a has its
            // key left out, and when both are left out the result is "{}".
            if (bypassHosts != null || bypassPaths != null) {
                try {
                    JSONObject json = new JSONObject();
                    // Example: hosts ["h1"] and paths ["p1"], both passing b.a, give
                    // {"bypass_boe_host_list":["h1"],"bypass_boe_path_list":["p1"]}.
                    if (!com.bytedance.common.utility.collection.b.a(bypassHosts)) {
                        JSONArray jsonArray = new JSONArray();
                        for (String host : bypassHosts) {
                            jsonArray.put(host);
                        }
                        json.put("bypass_boe_host_list", jsonArray);
                    }
                    if (!com.bytedance.common.utility.collection.b.a(bypassPaths)) {
                        JSONArray jsonArray = new JSONArray();
                        for (String path : bypassPaths) {
                            jsonArray.put(path);
                        }
                        json.put("bypass_boe_path_list", jsonArray);
                    }
                    // The string is built from a new JSONObject on each call, so changes to the
                    // config show up on the next call.
                    bypassBoeConfig = json.toString();
                    if (Logger.debug()) {
                        Logger.d(INJECT_TAG, "getBypassBOEJSON bypass config " + bypassBoeConfig);
                    }
                } catch (Exception e) {
                    if (Logger.debug()) {
                        Logger.d(INJECT_TAG, "getBypassBOEJSON", e);
                    }
                }
            }
        } else {
            if (Logger.debug()) {
                Logger.d(INJECT_TAG, "getBypassBOEJSON Config not set");
            }
        }
        return bypassBoeConfig;
    }
}
