package com.garnomex.commonbiz.service.plugin.service;

import com.garnomex.lib.cmc.service.ICMCService;

/**
 * service for plugin
 */
public interface IPluginService extends ICMCService {

    /**
     * 返回插件class
     *
     * @param packageName 包名
     * @param className   类名
     * @return 插件class
     * @throws Exception 找不到class
     */
    Class<?> getClassFromPlugin(String packageName, String className) throws Exception;
}
