/*
 * Declares the "main" CmcModule. It supplies one lazily created DeepLinkRouter as its
 * DeepLinkHandler, a map binding IMainRouterService to MainRouterServiceImp, and a new
 * AppStartupTask as its AppLifeCycle. Every method except launchStage first asks PatchProxy and
 * returns proxy.result when supported.
 */
package com.calvito.bcywebview.cmc;

import com.calvito.bcywebview.biz.router.DeepLinkRouter;
import com.garnomex.commonbiz.service.main.service.IMainRouterService;
import com.garnomex.lib.cmc.CmcModule;
import com.garnomex.lib.cmc.lifecycle.AppLifeCycle;
import com.garnomex.lib.cmc.deeplink.DeepLinkHandler;
import com.garnomex.lib.cmc.service.ICMCService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;
import java.util.Map;

public class MainModule extends CmcModule {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String launchStage() {
        return "main";
    }

    private DeepLinkRouter deeplinkHandler;

    @Override
    public DeepLinkHandler isAppTaskOnTop() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2075);
        if (proxy.isSupported) {
            return (DeepLinkHandler) proxy.result;
        }
        // Created on the first call and kept in the field, so every later call returns the same
        // router.
        if (deeplinkHandler == null) {
            deeplinkHandler = new DeepLinkRouter();
        }
        return deeplinkHandler;
    }

    private Map<Class, ICMCService> services;

    @Override
    public Map<Class, ICMCService> trackClick() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2073);
        if (proxy.isSupported) {
            return (Map<Class, ICMCService>) proxy.result;
        }
        // The map is kept across calls, but the entry is replaced each time, so every call returns
        // the same map object holding a fresh MainRouterServiceImp.
        if (services == null) {
            services = new HashMap<>();
        }
        services.put(IMainRouterService.class, new MainRouterServiceImp());
        return services;
    }

    @Override
    public AppLifeCycle getAppLifeCycle() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2074);
        if (proxy.isSupported) {
            return (AppLifeCycle) proxy.result;
        }
        // Not cached: each call yields a separate instance with its own context field.
        return new AppStartupTask();
    }
}
