/*
 * Wires the account and token SDKs into the app and keeps the host lists they need. init registers
 * the account provider and the token interceptor, then hands a list of host names to the token
 * module. On the local test channel that list also gets hosts read from the default key-value
 * store. initOneKey configures the one-key login module with three id/key pairs, and a separate
 * cookie-host list is parsed from shared preferences.
 */
package com.garnomex.commonbiz.auth.account;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.TraceLogger;

import com.garnomex.commonbiz.auth.monitor.LoginMonitor;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.applog.BcyAppLog;
import com.garnomex.lib.base.kv.KV;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.ttnet.utils.RetrofitUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountSdkHelper {

    public static ChangeQuickRedirect redirect;
    /**
     * The three id/key pairs below are read only by initOneKey, which passes them to the config
     * builder in this order: one-key, auth, third.
     */
    private static String onekeyAppId = "YOUR_ONEKEY_APP_ID";
    private static String onekeyAppKey = "YOUR_ONEKEY_APP_KEY";
    private static String authAppId = "YOUR_AUTH_APP_ID";
    private static String authAppKey = "YOUR_AUTH_APP_KEY";
    private static String thirdAppId = "YOUR_THIRD_APP_ID";
    private static String thirdAppKey = "YOUR_THIRD_APP_KEY";
    /**
     * Key for the comma-separated test hosts in the default key-value store; the getter and the
     * setter both use it.
     */
    private static String shareTokenHostKey = "share_token_host";

    public static void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, redirect, true, 17268).isSupported) {
            return;
        }
        com.ss.android.account.f.a(new AccountProvider());
        RetrofitUtils.addInterceptor(new com.ss.android.account.token.a_2());
        LoginMonitor.reportInterceptorAdded();
        List<String> hosts = new ArrayList<>();
        hosts.add("bcy.net");
        hosts.add("bcyimg.com");
        hosts.add("bcylove.net");
        hosts.add("bcyevent.net");
        hosts.add("imapi.snssdk.com");
        hosts.add("imapi2.snssdk.com");
        hosts.add("imapi2.snssdk.com");
        hosts.add("snssdk.com");
        hosts.add("bytedance.com");
        hosts.add("zijieapi.com");
        // Test-channel builds also accept the hosts stored through setShareTokenHost, appended
        // after the fixed list.
        if (App.isLocalTestChannel()) {
            hosts.addAll(getLocalTestHosts());
        }
        // The full list, test hosts included, is passed in one call along with a true flag on the
        // same builder.
        com.ss.android.token.f.a(context, new com.ss.android.token.d().a(hosts).a(true));
    }

    public static void initOneKey(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, redirect, true, 17265).isSupported) {
            return;
        }
        com.bytedance.sdk.account.platform.onekey.d config = new com.bytedance.sdk.account.platform.onekey.d(BcyAppLog::onEventV3).b(onekeyAppId, onekeyAppKey).a(authAppId, authAppKey).c(thirdAppId, thirdAppKey);
        new com.bytedance.sdk.account.platform.onekey.f(config).b(context.getApplicationContext());
    }

    /**
     * Splits the stored value on commas without trimming. For example, "a.test,b.test" yields two
     * entries and " b.test" keeps its leading space. A missing or empty value yields an empty
     * list.
     */
    public static List<String> getLocalTestHosts() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, redirect, true, 17266);
        if (result.isSupported) {
            return (List) result.result;
        }
        ArrayList<String> hosts = new ArrayList<>();
        String shar_hosts = getShareTokenHost();
        if (!TextUtils.isEmpty(shar_hosts)) {
            Collections.addAll(hosts, shar_hosts.split(","));
        }
        return hosts;
    }


    public static String getShareTokenHost() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, redirect, true, 17269);
        if (result.isSupported) {
            return (String) result.result;
        }
        return KV.defaultKV().getString(shareTokenHostKey);
    }

    /**
     * Stores the raw string as given. It is split only when getLocalTestHosts reads it, so later
     * init calls on the test channel pick it up.
     */
    public static void setShareTokenHost(String value) {
        if (PatchProxy.proxy(new Object[]{value}, null, redirect, true, 17267).isSupported) {
            return;
        }
        KV.defaultKV().put(shareTokenHostKey, value);
    }

    /**
     * Each non-empty item loses one leading dot, so ".x.test,,y.test" becomes [x.test, y.test]. A
     * lone "." is kept because only items longer than one character are stripped. An empty
     * preference gives an empty list, and any exception during parsing gives null.
     */
    public static List<String> getShareCookieHosts(Context appCtx) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{appCtx}, null, redirect, true, 17270);
        if (result.isSupported) {
            return (List) result.result;
        }
        String ss = appCtx.getSharedPreferences("ss_app_config", Context.MODE_PRIVATE).getString("share_cookie_host_list", "");
        try {
            List<String> hostList = new ArrayList<>();
            if (!TextUtils.isEmpty(ss)) {
                String[] items = ss.split(",");
                if (items.length > 0) {
                    for (String domain : items) {
                        if (!TextUtils.isEmpty(domain)) {
                            if (domain.length() > 1 && domain.startsWith(".")) {
                                domain = domain.substring(1);
                            }
                            hostList.add(domain);
                        }
                    }
                }
            }
            return hostList;
        } catch (Exception e1) {
            return null;
        }
    }

    /**
     * Routes the three trace levels to the app logger, all at info level; warn also appends the
     * throwable's string form.
     */
    public static class CtLogger implements TraceLogger {

        public static ChangeQuickRedirect redirect;

        private static final String tag = "CTLogger";

        @Override
        public void warn(String s, String s1, Throwable tr) {
            if (PatchProxy.proxy(new Object[]{s, s1, tr}, this, redirect, false, 17262).isSupported) {
                return;
            }
            Logger.i(tag, "info: s = [" + s + "], s1 = [" + s1 + "], " + tr);
        }

        @Override
        public void debug(String s, String s1) {
            if (PatchProxy.proxy(new Object[]{s, s1}, this, redirect, false, 17263).isSupported) {
                return;
            }
            Logger.i(tag, "debug: s = [" + s + "], s1 = [" + s1 + "], ");

        }

        @Override
        public void info(String s, String s1) {
            if (PatchProxy.proxy(new Object[]{s, s1}, this, redirect, false, 17264).isSupported) {
                return;
            }
            Logger.i(tag, "info: s = [" + s + "], s1 = [" + s1 + "], ");

        }
    }

}
