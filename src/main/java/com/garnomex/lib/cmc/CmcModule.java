/*
 * Base class a feature module extends for CMC.registerModule: launchStage() must be non-empty,
 * while the three hooks default to null, which CMC skips when registering or dispatching.
 */
package com.garnomex.lib.cmc;

import com.garnomex.lib.cmc.deeplink.DeepLinkHandler;
import com.garnomex.lib.cmc.lifecycle.AppLifeCycle;
import com.garnomex.lib.cmc.service.ICMCService;

import java.util.Map;

public abstract class CmcModule {

    /**
     * 模块名，不能为空
     */
    public abstract String launchStage();


    public Map<Class, ICMCService> trackClick() {
        return null;
    }


    public DeepLinkHandler isAppTaskOnTop() {
        return null;
    }


    public AppLifeCycle getAppLifeCycle() {
        return null;
    }
}
