/*
 * Service contract for plugin support: init with a BdpConfig, readiness checks per plugin name,
 * and class loading from a named plugin. BdpServiceManager uses the readiness check and
 * loadRuntimeProvider to bring in plugin runtime providers.
 */
package com.bytedance.bdp.bdpbase.core;

import android.app.Application;

import com.bytedance.bdp.bdpbase.service.BdpService;

/**
 *
 * for plugin service
 */
public interface BdpPluginService extends BdpService {

    Application getApplication();

    void init(BdpConfig bdpConfig);

    boolean isPluginReady(String pluginName);

    Class loadRuntimeProvider(String pluginName, String classPath);

    Class loadClass(String pluginName, String classPath);
}
