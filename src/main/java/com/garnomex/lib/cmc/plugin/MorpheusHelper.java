/*
 * Connects the app to the Morpheus plugin framework and relays plugin state changes to per-plugin
 * listeners. init gives Morpheus a host that supplies the application, version code, a network
 * executor and a channel string, then subscribes onMorpheusStateChanged. That callback looks up
 * the listener registered under the state's package name, which PluginLoader uses to wait for a
 * plugin's install. startPlugin and refreshPlugins do nothing until init has run and a device id
 * is available.
 */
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
import com.bytedance.morpheus.Morpheus;
import com.bytedance.morpheus.MorpheusHost;
import com.bytedance.morpheus.core.MorpheusState;
import com.bytedance.morpheus.mira.MiraMorpheusHelper;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

public class MorpheusHelper {

    /**
     * Each method first passes its arguments to PatchProxy. When the redirect reports isSupported,
     * that result is used and the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "MorpheusHelper";
    /**
     * Set at the end of init. While it is false, startPlugin and refreshPlugins are no-ops.
     */
    private static boolean initialized = false;

    private static final String CONFIG_FILE = "bcy_config.properties";
    private static final String COMMIT_ID_KEY = "commit_id";

    /**
     * Holds one listener per plugin name; adding again under the same name replaces the earlier
     * listener.
     */
    private static HashMap<String, StateListener> stateListeners = new HashMap<>();

    public static void init(Application application) {
        if (PatchProxy.proxy(new Object[]{application}, null, changeQuickRedirect, true, 23657).isSupported)
            return;
        Morpheus.init(new MorpheusHost() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Application getApplication() {
                return application;
            }

            @Override
            public int getVersionCode() {
                PatchProxyResult patchProxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23650);
                if (patchProxy.isSupported) return (int) patchProxy.result;
                return App.getBDUpdateVersionCode();
            }

            @Override
            public String execute(int flag, String url, byte[] body, String content) throws Exception {
                PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{new Integer(flag), url, body, content}, this, changeQuickRedirect, false, 23652);
                if (patchProxy.isSupported) return (String) patchProxy.result;
                // Requests are sent only once a device id exists; until then Morpheus receives
                // null instead of a response body.
                if (!StringUtils.isEmpty(BcyAppLog.getDid())) {
                    return BCYNetworkUtils.executePost(flag, url, content, body, null);
                }
                return null;
            }

            @Override
            public String getChannel() {
                PatchProxyResult patchProxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23651);
                if (patchProxy.isSupported) return (String) patchProxy.result;
                // The channel reported to Morpheus is the commit id from the bundled properties
                // file, or null when it cannot be read.
                return readCommitId(application);
            }
        });
        Morpheus.addStateListener(MorpheusHelper::onMorpheusStateChanged);
        initialized = true;
    }

    private static void onMorpheusStateChanged(MorpheusState morpheusState) {
        if (PatchProxy.proxy(new Object[]{morpheusState}, null, changeQuickRedirect, true, 23654).isSupported)
            return;

        // Both checks are needed so that a name with no entry, or one mapped to null, is skipped
        // without a NullPointerException.
        if (stateListeners.containsKey(morpheusState.getPackageName()) && stateListeners.get(morpheusState.getPackageName()) != null) {
            stateListeners.get(morpheusState.getPackageName()).onStateChanged(morpheusState.getStatus());
        }
    }

    public static void addStateListener(String pluginName, StateListener stateListener) {
        if (PatchProxy.proxy(new Object[]{pluginName, stateListener}, null, changeQuickRedirect, true, 23658).isSupported)
            return;
        // A null listener may be stored; dispatch skips it.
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
        // Install is deferred to Morpheus. Before init, or with an empty device id, the request is
        // dropped and the caller is not told.
        if (initialized && !StringUtils.isEmpty(BcyAppLog.getDid())) {
            Morpheus.deferredInstall(pluginName);
        }
    }

    /**
     * 刷新插件（需已初始化且设备 ID 可用）
     */
    public static void refreshPlugins() {
        if (PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 23653).isSupported)
            return;
        if (initialized && !StringUtils.isEmpty(BcyAppLog.getDid())) {
            MiraMorpheusHelper.reloadPlugins();
        }
    }

    /**
     * 读取Commit ID
     */
    public static String readCommitId(Context context) {
        PatchProxyResult patchProxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 23656);
        if (patchProxy.isSupported) return (String) patchProxy.result;
        String commitId = null;
        // try-with-resources closes the asset stream even when load throws.
        try (InputStream inputStream = context.getAssets().open(CONFIG_FILE)) {
            Properties properties = new Properties();
            properties.load(inputStream);
            commitId = properties.getProperty(COMMIT_ID_KEY);
        } catch (Exception e) {
        }
        // A missing asset or unreadable file is swallowed by the empty catch, so callers get null,
        // the same as when the key is absent.
        return commitId;
    }
}
