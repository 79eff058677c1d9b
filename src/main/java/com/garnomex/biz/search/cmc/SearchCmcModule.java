/*
 * Registers the search module with the CMC framework. It names the launch stage, maps
 * ISearchService to a SearchService, and supplies a lifecycle object and a deep-link handler.
 * Every overriding method except launchStage first calls PatchProxy.proxy. When that result is
 * supported, the method returns it instead of running its own body.
 */
package com.garnomex.biz.search.cmc;

import com.garnomex.commonbiz.service.search.ISearchService;
import com.garnomex.lib.cmc.CmcModule;
import com.garnomex.lib.cmc.deeplink.DeepLinkHandler;
import com.garnomex.lib.cmc.lifecycle.AppLifeCycle;
import com.garnomex.lib.cmc.service.ICMCService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;
import java.util.Map;

public class SearchCmcModule extends CmcModule {

    /**
     * Passed to every PatchProxy.proxy call in this class, and each call also carries its own
     * numeric id.
     */
    public static ChangeQuickRedirect redirect;

    private SearchDeepLinkHandler deeplinkHandler;

    @Override
    public String launchStage() {
        return "search";
    }

    @Override
    public Map<Class, ICMCService> trackClick(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, redirect, false, 11940);
        if (result.isSupported) {
            return (Map) result.result;
        }
        // A new map and a new SearchService are built on each call, so callers never share an
        // instance through this method.
        HashMap map = new HashMap();
        map.put(ISearchService.class,new SearchService());
        return map;
    }

    @Override
    public AppLifeCycle getAppLifeCycle() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, redirect, false, 11941);
        if (result.isSupported) {
            return (AppLifeCycle) result.result;
        }
        return new SearchAppLifecycle();
    }

    @Override
    public DeepLinkHandler isAppTaskOnTop() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, redirect, false, 11942);
        if (result.isSupported) {
            return (DeepLinkHandler) result.result;
        }
        // The handler is created on first use and kept in the field, so later calls return the
        // same instance.
        if (this.deeplinkHandler == null) {
            this.deeplinkHandler = new SearchDeepLinkHandler();
        }
        return this.deeplinkHandler;
    }
}
