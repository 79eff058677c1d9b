/*
 * Sets up the JavaScript bridge layer once for the app's web pages. It first configures the shared
 * BridgeManager, then registers a fixed set of bridge modules on it as global bridges. Last, it
 * installs a privilege service and an authenticator with a privilege filter on the JS bridge
 * managers.
 */
package com.garnomex.biz.web;

import com.garnomex.biz.web.bridge.AppBridgeModule;
import com.garnomex.biz.web.bridge.BcyBridgeModule;
import com.garnomex.biz.web.bridge.ClipboardBridge;
import com.garnomex.biz.web.bridge.MediaBridge;
import com.garnomex.biz.web.bridge.TuringVerifyBridge;
import com.garnomex.commonbiz.bridge.module.NetworkBridgeModule;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.settings.remote.JsBridgeSettings;
import com.garnomex.lib.base.App;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.sdk.bridge.BridgeConfig;
import com.bytedance.sdk.bridge.BridgeManager;
import com.bytedance.sdk.bridge.auth.AbsBridgeAuthenticator;
import com.bytedance.sdk.bridge.js.JsBridgeManager;
import com.bytedance.sdk.bridge.js.auth.JSBridgeAuthManager;
import com.bytedance.sdk.bridge.js.auth.JSBridgeAuthenticator;
import com.bytedance.sdk.bridge.js.auth.JSPrivilegeAuthFilter;
import com.bytedance.upc.bridge.ApiRecordBridge;

public class WebBridgeInitializer {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void registerBridges() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16484).isSupported) {
            return;
        }
        // Debug mode is on only for the local test channel, and the bridge scheme is "bcyapp".
        // Namespaces are kept, so bridge methods are matched with their namespace. The safe-URL
        // flag comes from remote JsBridgeSettings, so it can change without a new build.
        BridgeConfig config = new BridgeConfig
                .Builder()
                .isDebug(App.isLocalTestChannel())
                .setSchema("bcyapp")
                .setIgnoreNameSpace(false)
                .safeGetUrl((BcySettings.get(JsBridgeSettings.class).isJsBridgeSafeUrl()))
                .build();
        // The config is set on the shared manager before any bridge is registered.
        BridgeManager.INSTANCE.config(config);

        // Each module is registered as a global bridge on the same manager, one instance per
        // module, taken from each module's own singleton accessor.
        BridgeManager.INSTANCE.registerGlobalBridge(AppBridgeModule.getInstance());
        BridgeManager.INSTANCE.registerGlobalBridge(MediaBridge.getDefault());
        BridgeManager.INSTANCE.registerGlobalBridge(ClipboardBridge.getInstance());
        BridgeManager.INSTANCE.registerGlobalBridge(NetworkBridgeModule.Companion.getInstance());
        BridgeManager.INSTANCE.registerGlobalBridge(BcyBridgeModule.getInstance());
        BridgeManager.INSTANCE.registerGlobalBridge(TuringVerifyBridge.Companion.getInstance());
        BridgeManager.INSTANCE.registerGlobalBridge(ApiRecordBridge.INSTANCE);
        // The privilege service and the authenticator below decide which pages may call bridge
        // methods. The authenticator chain has one filter, JSPrivilegeAuthFilter, added to the
        // shared JSBridgeAuthenticator instance.
        JSBridgeAuthManager.INSTANCE.setPrivilegeService(new SafeUrlPrivilegeService());
        AbsBridgeAuthenticator<String> authenticator = JSBridgeAuthenticator.inst().add(JSPrivilegeAuthFilter.inst());
        JsBridgeManager.INSTANCE.setJsBridgeAuthenticator(authenticator);
    }
}
