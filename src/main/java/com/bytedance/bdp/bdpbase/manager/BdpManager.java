/*
 * Process-wide facade over one BdpServiceManager: every service method forwards to it unchanged.
 * This class also keeps an initialized flag that callers set and a BdpRuntime created on demand.
 * The singleton lives in a nested holder, so it and its service manager, which merges the host
 * provider on construction, are built on the first getInstance call.
 */
package com.bytedance.bdp.bdpbase.manager;

import com.bytedance.bdp.bdpbase.core.BdpApp;
import com.bytedance.bdp.bdpbase.core.BdpRuntime;
import com.bytedance.bdp.bdpbase.service.BdpService;
import com.bytedance.bdp.bdpbase.service.BdpServiceInfo;

import java.util.List;

public class BdpManager {

    // LazyHolder
    static class BdpManagerHolder {
        /**
         * The JVM initializes the holder class once, on first access, so the instance is built
         * lazily and only once.
         */
        static final BdpManager INSTANCE = new BdpManager();
    }

    /* SERVICE MANAGER */
    private BdpServiceManager serviceManager;

    /* RUNTIME */
    private boolean initialized = false;
    private BdpRuntime runtime;

    //Private construction, can only be instantiated inside
    private BdpManager() {
        //Delegate to the instance
        serviceManager = new BdpServiceManager();
    }

    //Exposed static getting method
    public static BdpManager getInstance() {
        return BdpManagerHolder.INSTANCE;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public BdpRuntime getRuntime() {
        // Created on the first call and reused by every later call.
        if (runtime == null) {
            runtime = new BdpRuntime();
        }
        return runtime;
    }

    /**************** METHODS ****************/
    public void setInitialized(boolean status) {
        initialized = status;
    }

    /**************** SERVICE METHODS ****************/
    public <T extends BdpService> void registerService(Class<T> clazz, T service) {
        serviceManager.registerService(clazz, service);
    }

    public <T extends BdpService> T getService(Class<T> clazz) {
        return serviceManager.getService(clazz);
    }

    public List<BdpApp> getBdpApps() {
        return serviceManager.getBdpApps();
    }

    public List<BdpServiceInfo> getServiceList() {
        return serviceManager.getServiceList();
    }

    /**
     * Merges an external registry under the same rules as plugin providers: apps and service
     * descriptors keep the first entry for each name, and an implementation is replaced only by a
     * higher priority.
     */
    public void mergeProvider(ServiceRegistry registry) {
        serviceManager.mergeProvider(registry);
    }

    public void addPluginRuntimeProvider(String pluginGroupName) {
        serviceManager.addPluginRuntimeProvider(pluginGroupName);
    }

    public void mergePluginRuntimeProvider() {
        serviceManager.mergePluginRuntimeProvider();
    }

    public AppServiceManifest getSnapshot() {
        return serviceManager.getSnapshot();
    }

    public void reset() {
    }

}
