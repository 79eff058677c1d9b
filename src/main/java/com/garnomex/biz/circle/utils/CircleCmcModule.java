/*
 * Registers the circle feature with the CMC module system by reporting "circle" from launchStage,
 * binding ICircleService to a new CircleServiceImpl in the service map, and handing out one
 * CircleUrlHandler for deep links. Each overridden method except launchStage first asks the patch
 * proxy; when the proxy reports the call as supported, its result is returned instead of running
 * the body.
 */
package com.garnomex.biz.circle.utils;

import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.lib.cmc.CmcModule;
import com.garnomex.lib.cmc.deeplink.DeepLinkHandler;
import com.garnomex.lib.cmc.service.ICMCService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;
import java.util.Map;

public class CircleCmcModule extends CmcModule {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Created on the first isAppTaskOnTop call and reused afterwards, so later callers get the
     * same handler instance.
     */
    private CircleUrlHandler handler;

    @Override
    public String launchStage() {
        return "circle";
    }

    @Override
    public Map<Class, ICMCService> trackClick() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3420);
        if (result.isSupported) {
            return (Map) result.result;
        } else {
            Map<Class, ICMCService> map = new HashMap<>();
            map.put(ICircleService.class, new CircleServiceImpl());
            return map;
        }
    }

    @Override
    public DeepLinkHandler isAppTaskOnTop() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3421);
        if (result.isSupported) {
            return (DeepLinkHandler) result.result;
        } else {
            if (this.handler == null) {
                this.handler = new CircleUrlHandler();
            }
            return handler;
        }
    }
}
