/*
 * Configures the Frankie patch library and throttles how often remote patches are fetched. init
 * builds an IFrankieConfig whose getters read app id, channel, device id and version from the
 * surrounding app classes, routes its requests through BCYNetworkUtils, and hands the config to
 * Frankie. tryLoadRemotePatch depends on init having run. It asks Frankie for a remote patch only
 * when the app has a version name, a device id and a network connection, and at most once per
 * interval.
 */
package com.garnomex.lib.cmc.plugin;

import android.app.Application;
import android.text.TextUtils;

import com.garnomex.lib.base.App;
import com.garnomex.lib.base.applog.BcyAppLog;
import com.garnomex.lib.net.BCYNetworkUtils;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.frankie.Frankie;
import com.bytedance.frankie.IFrankieConfig;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * Frankie 补丁管理器
 */

public class PatchManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Checked at the start of init so that a second call returns before building another config.
     */
    private static boolean initialized;
    private static final String INSTALL_RATE_KEY = "bcy_patch_install_success_rate";
    private static final String DOWNLOAD_RATE_KEY = "bcy_patch_download_success_rate";
    /**
     * Volatile and starts at 0, so the first qualifying tryLoadRemotePatch always passes the
     * interval check.
     */
    private static volatile long lastLoadTime = 0;
    /**
     * Equals 7,200,000 ms; also handed to Frankie as its own request interval.
     */
    private static long LOAD_INTERVAL_MS = 2 * 60 * 60 * 1000; // 2小时间隔

    public static void init(final int versionCode, final String key) {
        if (PatchProxy.proxy(new Object[]{new Integer(versionCode), key}, null, changeQuickRedirect, true, 23668).isSupported)
            return;
        if (initialized) return;
        IFrankieConfig iFrankieConfig = new IFrankieConfig() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Application getApplication() {
                PatchProxyResult patchProxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23662);
                if (patchProxy.isSupported) return (Application) patchProxy.result;
                return App.context();
            }

            @Override
            public String getUpdateVersionCode() {
                PatchProxyResult patchProxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23665);
                if (patchProxy.isSupported) return (String) patchProxy.result;
                // versionCode is captured from init, so the config keeps reporting the value
                // passed to that call.
                return String.valueOf(versionCode);
            }

            @Override
            public String getAppId() {
                PatchProxyResult patchProxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23663);
                if (patchProxy.isSupported) return (String) patchProxy.result;
                return String.valueOf(App.getAppId());
            }

            @Override
            public String getDeviceId() {
                PatchProxyResult patchProxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23664);
                if (patchProxy.isSupported) return (String) patchProxy.result;
                return BcyAppLog.getDid();
            }

            @Override
            public String getChannel() {
                PatchProxyResult patchProxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23660);
                if (patchProxy.isSupported) return (String) patchProxy.result;
                return App.getChannel();
            }

            @Override
            public String executePatchRequest(int flag, String urls, byte[] content, String method) throws Exception {
                PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{new Integer(flag), urls, content, method}, this, changeQuickRedirect, false, 23666);
                if (patchProxy.isSupported) return (String) patchProxy.result;
                return BCYNetworkUtils.executePost(flag, urls, method, content, null);
            }

            @Override
            public boolean isMainProcess() {
                PatchProxyResult patchProxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23661);
                if (patchProxy.isSupported) return (boolean) patchProxy.result;
                return com.bytedance.hotfix.common.utils.c.b(App.context());
            }

        };
        // The interval is set even when the following condition skips Frankie.init.
        Frankie.getInstance().setRequestInterval(LOAD_INTERVAL_MS);
        // Without braces, only the init call is conditional. For example, versionCode 0 or an
        // empty key leaves Frankie uninitialized, yet initialized still becomes true below.
        if(versionCode > 0 && !TextUtils.isEmpty(key))
        Frankie.getInstance().init(iFrankieConfig);
        initialized = true;
    }

    /**
     * Synchronized on the class so that concurrent callers cannot both pass the interval check and
     * trigger two loads.
     */
    public static synchronized void tryLoadRemotePatch() {
        if (PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 23667).isSupported)
            return;
        if (initialized
                && !TextUtils.isEmpty(App.getBDVersionName())
                && !TextUtils.isEmpty(BcyAppLog.getDid())
                && NetworkUtils.isNetworkAvailable(App.context())) {
            long currentTime = System.currentTimeMillis();
            // The comparison is strictly greater. With lastLoadTime at T, a call at exactly T plus
            // two hours is skipped, and one a millisecond later loads.
            if (currentTime - lastLoadTime > LOAD_INTERVAL_MS) {
                // Stamped before loading, so a slow or failing load still blocks retries for the
                // full interval.
                lastLoadTime = currentTime;
                Frankie.getInstance().loadRemotePatch();
            }
        }
    }
}
