/*
 * Registers the push module. trackClick builds a fresh map that binds IPushService to a new
 * PushServiceImpl on each call, and launchStage returns PushConstants.SERVICE_NAME.
 */
package com.garnomex.biz.push.cmc;

import com.garnomex.commonbiz.service.push.IPushService;
import com.garnomex.lib.cmc.CmcModule;
import com.garnomex.lib.cmc.service.ICMCService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;
import java.util.Map;

public class PushComponent extends CmcModule {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Map<Class, ICMCService> trackClick() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11782);
        if (proxy.isSupported) {
            // A supported patch result replaces the map built below.
            return (Map) proxy.result;
        }
        Map<Class, ICMCService> map = new HashMap<>();
        map.put(IPushService.class, new PushServiceImpl());
        return map;
    }

    @Override
    public String launchStage() {
        return PushConstants.SERVICE_NAME;
    }
}
