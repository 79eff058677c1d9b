/*
 * Registers the event module with the CMC framework. trackClick supplies service implementations
 * keyed by their interface class, and isAppTaskOnTop supplies one deep-link handler that the
 * instance creates lazily and keeps. launchStage reports the constant "event".
 */
package com.garnomex.biz.event.utils;

import com.garnomex.biz.event.pick.PickServiceImpl;
import com.garnomex.commonbiz.service.event.service.IArtistPickService;
import com.garnomex.commonbiz.service.event.service.IEventService;
import com.garnomex.lib.cmc.CmcModule;
import com.garnomex.lib.cmc.deeplink.DeepLinkHandler;
import com.garnomex.lib.cmc.service.ICMCService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;
import java.util.Map;

public class EventCmcModule extends CmcModule {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Map<Class, ICMCService> trackClick() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4891);
        if (result.isSupported) {
            return (Map) result.result;
        }
        // Each unpatched call builds a new map with new EventServiceImpl and PickServiceImpl
        // instances, so two calls return distinct objects.
        Map<Class, ICMCService> map = new HashMap<>();
        map.put(IEventService.class, new EventServiceImpl());
        map.put(IArtistPickService.class, new PickServiceImpl());
        return map;
    }

    /**
     * This stays null until the first isAppTaskOnTop call, and the same handler is returned after
     * that.
     */
    private EventDeepLinkHandler deepLinkHandler;

    @Override
    public DeepLinkHandler isAppTaskOnTop() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4892);
        if (result.isSupported) {
            return (DeepLinkHandler) result.result;
        }
        // The null check makes creation happen once per module instance on the calling thread's
        // first request.
        if (deepLinkHandler == null) {
            deepLinkHandler = new EventDeepLinkHandler();
        }
        return deepLinkHandler;
    }

    @Override
    public String launchStage() {
        return "event";
    }

}
