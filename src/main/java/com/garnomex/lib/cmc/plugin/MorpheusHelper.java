package com.garnomex.lib.cmc.plugin;

import android.app.Application;
import android.content.Context;

import com.garnomex.lib.base.App;
import com.garnomex.lib.base.applog.BcyAppLog;
import com.garnomex.lib.net.BCYNetworkUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.morpheus.core.b_2;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

public class MorpheusHelper {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "MorpheusHelper";
    /**
     * Set only at the end of init. Until then startPlugin and refreshPlugins do nothing.
     */
    private static boolean initialized = false;

    private static final String CONFIG_FILE = "bcy_config.properties";
    private static final String COMMIT_ID_KEY = "commit_id";

    /**
     * Keyed by plugin name, with at most one listener per plugin.
     */
    private static HashMap<String, StateListener> stateListeners = new HashMap<>();

    public static void init(Application application) {
        if (PatchProxy.proxy(new Object[]{application}, null, changeQuickRedirect, true, 23657).isSupported)
            return;
        // The provider supplies a() the application, b() the update version code and c() the
        // commit id read from assets.
        com.bytedance.morpheus.d.a(new com.bytedance.morpheus.b() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Application a() {
                return application;
            }

            @Override
            public int b() {
                PatchProxyResult patchProxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23650);
                if (patchProxy.isSupported) return (int) patchProxy.result;
                return App.getBDUpdateVersionCode();
            }

            @Override
            public String a(int flag, String url, byte[] body, String content) throws Exception {
                PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{new Integer(flag), url, body, content}, this, changeQuickRedirect, false, 23652);
                if (patchProxy.isSupported) return (String) patchProxy.result;
                // Without a device ID no request is sent and null is returned.
                if (!StringUtils.isEmpty(BcyAppLog.getDid())) {
                    return BCYNetworkUtils.executePost(flag, url, content, body, null);
                }
                return null;
            }

            @Override
            public String c() {
                PatchProxyResult patchProxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23651);
                if (patchProxy.isSupported) return (String) patchProxy.result;
                return readCommitId(application);
            }
        });
        com.bytedance.morpheus.d.a(MorpheusHelper::onMorpheusStateChanged);
        // Set last, so gated calls run only after both registrations have been made.
        initialized = true;
    }

    private static void onMorpheusStateChanged(b_2 morpheusState) {
        if (PatchProxy.proxy(new Object[]{morpheusState}, null, changeQuickRedirect, true, 23654).isSupported)
            return;

        // Only the listener keyed by this state's b() is notified, with c() as the value. Events
        // for other plugins are dropped.
        if (stateListeners.containsKey(morpheusState.b()) && stateListeners.get(morpheusState.b()) != null) {
            stateListeners.get(morpheusState.b()).onStateChanged(morpheusState.c());
        }
    }

    public static void addStateListener(String pluginName, StateListener stateListener) {
        if (PatchProxy.proxy(new Object[]{pluginName, stateListener}, null, changeQuickRedirect, true, 23658).isSupported)
            return;
        stateListeners.put(pluginName, stateListener);
    }

    public static void removeStateListener(String pluginName) {
        if (PatchProxy.proxy(new Object[]{pluginName}, null, changeQuickRedirect, true, 23659).isSupported)
            return;
        stateListeners.remove(pluginName);
    }

    public static void startPlugin(String pluginName) {
        if (PatchProxy.proxy(new Object[]{pluginName}, null, changeQuickRedirect, true, 23655).isSupported)
            return;
        // Before init, or without a device ID, the request is silently dropped, so callers waiting
        // on state events receive none.
        if (initialized && !StringUtils.isEmpty(BcyAppLog.getDid())) {
            com.bytedance.morpheus.d.a(pluginName);
        }
    }

    /**
     * 刷新插件（需已初始化且设备 ID 可用）
     */
    public static void refreshPlugins() {
        if (PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 23653).isSupported)
            return;
        if (initialized && !StringUtils.isEmpty(BcyAppLog.getDid())) {
            com.bytedance.morpheus.mira.c.c.a().c();
        }
    }

    /**
     * 读取Commit ID
     */
    public static String readCommitId(Context context) {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 23656);
        if (patchProxy.isSupported) return (String) patchProxy.result;
        // Stays null if the asset is missing, cannot be read, or lacks commit_id.
        String commitId = null;
        try {
            InputStream inputStream = context.getAssets().open(CONFIG_FILE);
            Properties properties = new Properties();
            properties.load(inputStream);
            commitId = properties.getProperty(COMMIT_ID_KEY);
        } catch (Exception e) {
        }
        return commitId;
    }
}
