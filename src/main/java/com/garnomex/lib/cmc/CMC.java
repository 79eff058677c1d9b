/*
 * Static hub through which feature modules plug into the app: registerModule stores each
 * CmcModule's lifecycle callback and service map in static maps and hands its deep-link handler to
 * DeepLinkDispatcher. Later calls read that shared state: dispatchAppLifeCycleOnCreate walks the
 * lifecycle map, dispatchDeepLink delegates to the dispatcher, and getService reads the service
 * map, falling back to CMCServiceFactory and caching the result. Modules registered after a
 * lifecycle dispatch are not reached by it. Each method except init first calls PatchProxy and,
 * when the result reports isSupported, returns that result instead of running its body.
 */
package com.garnomex.lib.cmc;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.garnomex.lib.cmc.deeplink.DeepLinkDispatcher;
import com.garnomex.lib.cmc.deeplink.DeepLinkHandler;
import com.garnomex.lib.cmc.lifecycle.AppLifeCycle;
import com.garnomex.lib.cmc.plugin.IPluginCallBack;
import com.garnomex.lib.cmc.plugin.PluginLoader;
import com.garnomex.lib.cmc.service.CMCServiceFactory;
import com.garnomex.lib.cmc.service.ICMCService;
import com.garnomex.lib.plugin.IPluginService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;
import java.util.Map;

public class CMC {

    private static final String TAG = "CMC";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Lifecycle callbacks keyed by launchStage(); stays null until the first one is registered,
     * and a later module with the same key replaces the earlier callback.
     */
    private static Map<String, AppLifeCycle> appLifeCycleMap;
    /**
     * Service instances keyed by their interface class, filled from module maps and from the
     * services getService builds on a miss.
     */
    private static Map<Class, ICMCService> serviceMap;

    public static void init() {
    }

    /**
     * Throws IllegalArgumentException for a null module or an empty launchStage() before anything
     * is stored, then registers the lifecycle, the deep-link handler and the services.
     */
    public static void registerModule(CmcModule module) {
        if (PatchProxy.proxy(new Object[]{module}, null, changeQuickRedirect, true, 23622).isSupported) {
            return;
        }
        if (module == null) {
            throw new IllegalArgumentException("module不能为空");
        }

        if (TextUtils.isEmpty(module.launchStage())) {
            throw new IllegalArgumentException("moduleName不能为空");
        }

        CMC.registerAppLifeCycle(module.launchStage(), module.getAppLifeCycle());

        // A null handler from isAppTaskOnTop() is still added to the dispatcher list; dispatch
        // skips null entries.
        CMC.registerDeepLinkHandler(module.isAppTaskOnTop());

        CMC.registerService(module.trackClick());

    }

    /**
     * Calls onCreate on every stored callback; HashMap iteration does not guarantee that modules
     * run in registration order.
     */
    public static void dispatchAppLifeCycleOnCreate(Application context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 23618).isSupported) {
            return;
        }
        if (appLifeCycleMap == null || appLifeCycleMap.isEmpty()) {
            return;
        }

        for (Map.Entry<String, AppLifeCycle> entry : appLifeCycleMap.entrySet()) {
            entry.getValue().onCreate(context);
        }
    }


    public static boolean dispatchDeepLink(Context context, Uri uri) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, uri}, null, changeQuickRedirect, true, 23621);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        return DeepLinkDispatcher.INSTANCE.dispatch(context, uri);
    }

    //获取外部某个功能模块提供的服务
    public static <T extends ICMCService> T getService(Class<T> cls) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cls}, null, changeQuickRedirect, true, 23613);
        if (proxyResult.isSupported) {
            return (T) proxyResult.result;
        }

        T service;
        // A stored entry is returned only if it is an instance of cls; a missing key yields null,
        // which fails isInstance and falls through to the factory.
        if (serviceMap != null && !serviceMap.isEmpty()) {
            try {
                Object object = serviceMap.get(cls);
                if (cls.isInstance(object)) {
                    return (T) object;
                }
            } catch (Exception e) {
                Log.e(TAG, "getService", e);
            }
        }

        // The factory result is cached under cls for later calls; if it is null, the null is
        // stored and the next call reaches the factory again.
        service = CMCServiceFactory.createService(cls);
        CMC.registerService(cls, service);
        return service;
    }

    /**
     * 获取插件提供的服务
     */
    public static <T extends IPluginService> T getPluginService(Class<T> pluginServiceCls) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{pluginServiceCls}, null, changeQuickRedirect, true, 23617);
        if (proxyResult.isSupported) {
            return (T) proxyResult.result;
        }

        return PluginLoader.getService(pluginServiceCls);
    }

    /**
     * 异步获取插件提供的服务
     */
    public static <T extends IPluginService> void getPluginService(Class<T> pluginServiceCls, IPluginCallBack<T> callBack, Dialog loadingDialog) {
        if (PatchProxy.proxy(new Object[]{pluginServiceCls, callBack, loadingDialog}, null, changeQuickRedirect, true, 23614).isSupported) {
            return;
        }
        PluginLoader.getServiceAsync(pluginServiceCls, callBack, loadingDialog);
    }

    private static void registerAppLifeCycle(String name, AppLifeCycle listener) {
        if (PatchProxy.proxy(new Object[]{name, listener}, null, changeQuickRedirect, true, 23615).isSupported) {
            return;
        }
        // An empty name or a null listener adds nothing, so a module without a lifecycle leaves
        // the map untouched.
        if (TextUtils.isEmpty(name) || listener == null) {
            return;
        }
        if (appLifeCycleMap == null) {
            appLifeCycleMap = new HashMap<>();
        }
        appLifeCycleMap.put(name, listener);
    }

    private static void registerDeepLinkHandler(DeepLinkHandler handler) {
        if (PatchProxy.proxy(new Object[]{handler}, null, changeQuickRedirect, true, 23619).isSupported) {
            return;
        }
        DeepLinkDispatcher.INSTANCE.register(handler);
    }


    private static void registerService(Map<Class, ICMCService> serviceMapT) {
        if (PatchProxy.proxy(new Object[]{serviceMapT}, null, changeQuickRedirect, true, 23616).isSupported) {
            return;
        }
        if (serviceMapT == null || serviceMapT.isEmpty()) {
            return;
        }
        if (serviceMap == null) {
            serviceMap = new HashMap<>();
        }
        // Copies every entry into the shared map; a later module overwrites an earlier one on the
        // same class key.
        for (Map.Entry<Class, ICMCService> entry : serviceMapT.entrySet()) {
            serviceMap.put(entry.getKey(), entry.getValue());
        }
    }

    private static void registerService(Class<? extends ICMCService> cls, ICMCService impl) {
        if (PatchProxy.proxy(new Object[]{cls, impl}, null, changeQuickRedirect, true, 23620).isSupported) {
            return;
        }
        if (serviceMap == null) {
            serviceMap = new HashMap<>();
        }
        // Replaces any entry already stored for cls.
        serviceMap.put(cls, impl);
    }

}
