/*
 * Stores and resolves the debug usage-log proxy host in the debug_settings preferences.
 * getUsageProxyHost prefers the full host saved by setUsageProxyHost and otherwise builds one from
 * a stored ip and port. setUsageProxyHost saves the host and points EventVerify at LOG_HOST_URL.
 */
package com.calvito.bcywebview.biz.debug;

import android.text.TextUtils;

import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.android.common.applog.EventVerify;

public class UsageProxyConfig {
    public static ChangeQuickRedirect redirect;
    public static final String LOG_HOST_URL = "https://log.example";

    public static String getUsageProxyHost() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, redirect, true, 486);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String host = SPHelper.getString(App.context(), "debug_settings", "usage_proxy_host", "");
        // Fall back to building the host from the stored ip and port
        if (TextUtils.isEmpty(host)) {
            String ip = SPHelper.getString(App.context(), "debug_settings", "usage_proxy_ip", "");
            int port = SPHelper.getInt(App.context(), "debug_settings", "usage_proxy_port", 10304);
            if (!TextUtils.isEmpty(ip)) {
                host = String.format("http://%s:%s", ip, Integer.valueOf(port));
            }
        }
        return host;
    }

    public static void setUsageProxyHost(String host) {
        if (PatchProxy.proxy(new Object[]{host}, null, redirect, true, 487).isSupported) {
            return;
        }
        SPHelper.putString(App.context(), "debug_settings", "usage_proxy_host", host);
        // Only hosts with this scheme prefix also log in to EventVerify using the host string.
        if (host.startsWith("byteio://")) {
            EventVerify.inst().loginEtWithScheme(host, App.context());
        }
        // The verify URL is reset to LOG_HOST_URL on every call, whatever host is.
        EventVerify.inst().setEventVerifyUrl(LOG_HOST_URL);
    }
}
