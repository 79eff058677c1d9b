/*
 * Describes the user feature to the CMC module system. It gives a fixed launch stage name, a map
 * from the account, user and message service interfaces to their implementations, a
 * UserDeepLinkHandler and a UserModuleInitializer as the application lifecycle hook. Each getter
 * builds new objects on every call, except where a supported patch redirect returns its own
 * result.
 */
package com.garnomex.biz.user.cmc;

import com.garnomex.biz.user.cmc.service.AccountServiceImpl;
import com.garnomex.biz.user.cmc.service.MessageServiceImpl;
import com.garnomex.biz.user.cmc.service.UserServiceImpl;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.service.user.service.IMessageService;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.lib.cmc.CmcModule;
import com.garnomex.lib.cmc.deeplink.DeepLinkHandler;
import com.garnomex.lib.cmc.lifecycle.AppLifeCycle;
import com.garnomex.lib.cmc.service.ICMCService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.HashMap;
import java.util.Map;

public class UserCmcModule extends CmcModule {
    public static ChangeQuickRedirect patchRedirect;

    @Override
    public String launchStage() {
        return "user";
    }

    @Override
    public Map<Class, ICMCService> trackClick() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 13554);
        if (proxy.isSupported) {
            return (Map) proxy.result;
        }
        // The map is keyed by interface class and holds one implementation per interface. A fresh
        // map with fresh implementations is built on every call, so nothing is shared between
        // calls.
        HashMap hashMap = new HashMap();
        hashMap.put(IAccountService.class, new AccountServiceImpl());
        hashMap.put(IUserService.class, new UserServiceImpl());
        hashMap.put(IMessageService.class, new MessageServiceImpl());
        return hashMap;
    }

    @Override
    public DeepLinkHandler isAppTaskOnTop() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 13556);
        if (proxy.isSupported) {
            return (DeepLinkHandler) proxy.result;
        }
        // The new handler builds its whole route table in its constructor, so every call creates
        // fifteen lambdas and a new map.
        return new UserDeepLinkHandler();
    }

    @Override
    public AppLifeCycle getAppLifeCycle() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 13555);
        if (proxy.isSupported) {
            return (AppLifeCycle) proxy.result;
        }
        // Its onCreate registers a LoginInterceptor under "login", the same key that the draft
        // route's @Checkpoint names.
        return new UserModuleInitializer();
    }
}
