/*
 * Registry that maps service interface class names to implementation info and creates
 * implementation instances on first lookup, caching them by implementation class name so
 * interfaces sharing one implementation share one instance. It also holds BdpApp instances and
 * service descriptors, each keyed by class name. Construction merges the host provider, which may
 * seed pending plugin runtime providers keyed by plugin name. Those are merged one plugin at a
 * time through addPluginRuntimeProvider, or all ready ones at once through
 * mergePluginRuntimeProvider, which getService also triggers on a miss. Plugin loading goes
 * through a BdpPluginService found in this same registry, so that service must be mapped before
 * any plugin merge can succeed.
 */
package com.bytedance.bdp.bdpbase.manager;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.bdp.bdpbase.core.BdpApp;
import com.bytedance.bdp.bdpbase.core.BdpPluginService;
import com.bytedance.bdp.bdpbase.service.BdpService;
import com.bytedance.bdp.bdpbase.service.BdpServiceImplInfo;
import com.bytedance.bdp.bdpbase.service.BdpServiceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * bdp service manager
 */
class BdpServiceManager {

    private static final String TAG = "BdpServiceManager";

    /**
     * Priority given to services passed to registerService; a provider entry replaces such a
     * mapping in overrideServiceClassMap only with a strictly higher priority.
     */
    private static final int MAX_PRIORITY = 99999;

    /**
     * One shared stopwatch: a start call overwrites the name and start time of any timing already
     * running, so timings must not overlap.
     */
    private final Stopwatch profiler = new Stopwatch();

    //bdp apps
    private final Map<String, BdpApp> bdpApps = new ConcurrentHashMap<>();

    //bdp service for impl
    private final Map<String, BdpServiceImplInfo> serviceClassMap = new ConcurrentHashMap<>();

    //bdp service list
    private final Map<String, BdpServiceInfo> serviceList = new ConcurrentHashMap<>();

    //bdp services
    private final Map<String, Object> services = new ConcurrentHashMap<>();

    //plugin runtime providers not merged yet
    private final Map<String, String> pluginRuntimeProviders = new ConcurrentHashMap<>();

    /**
     * The host provider is merged here with plain overwrite for implementations, before any
     * registerService or plugin merge can happen.
     */
    BdpServiceManager() {
        profiler.start("mergeHostProviderContent");
        mergeHostProvider();
        profiler.stop();
    }

    /**
     * Returns a new list each call, so callers can change it without touching the registry; the
     * order follows the map and is not fixed.
     */
    List<BdpApp> getBdpApps() {
        return new ArrayList<>(bdpApps.values());
    }

    List<BdpServiceInfo> getServiceList() {
        return new ArrayList<>(serviceList.values());
    }

    /**
     * Resolves the service, and on a miss while plugin providers are still pending, merges every
     * ready plugin and tries once more. For example, if a service is supplied only by plugin A,
     * the first call after A becomes ready merges A and returns the new instance; while A is not
     * ready the call returns null and A stays pending.
     */
    @SuppressWarnings("unchecked")
    <T extends BdpService> T getService(Class<T> clazz) {
        T service = getServiceInternal(clazz);

        if (service == null && !pluginRuntimeProviders.isEmpty()) {
            profiler.start("mergePluginRuntimeProvider");
            mergePluginRuntimeProvider();
            profiler.stop();
            service = getServiceInternal(clazz);
        }

        return service;
    }

    /**
     * Registers an instance directly: the mapping is stored at MAX_PRIORITY and the instance is
     * cached so lookups never create another one.
     */
    @SuppressWarnings("unchecked")
    <T extends BdpService> void registerService(Class<T> clazz, T service) {
        // A null class or service is ignored without any log.
        if (clazz != null && service != null) {
            BdpServiceImplInfo implInfo = new BdpServiceImplInfo(service.getClass(), MAX_PRIORITY);

            // Cached under the implementation class name, which is the key getServiceInternal
            // reads, so no reflection happens for this service.
            services.put(service.getClass().getName(), service);
            // Plain put: any existing mapping for the interface is replaced whatever its priority.
            serviceClassMap.put(clazz.getName(), implInfo);
        }
    }

    /**
     * Merges the runtime provider of one plugin. Its class name must still be pending, so a plugin
     * already merged or never listed is rejected with a log.
     */
    void addPluginRuntimeProvider(String pluginName) {
        if (TextUtils.isEmpty(pluginName)) {
            Log.i(TAG, "addPluginBdpRuntimeProvider fail, pluginName empty");
            return;
        }

        String runtimeProviderClassName = pluginRuntimeProviders.get(pluginName);
        if (TextUtils.isEmpty(runtimeProviderClassName)) {
            Log.i(TAG, "addPluginBdpRuntimeProvider fail, runtimeProviderClassName empty");
            return;
        }

        // Same lock as mergePluginRuntimeProvider, so the two never merge providers at the same
        // time.
        synchronized (this) {
            Class<?> runtimeProviderClass = loadPluginClass(pluginName, runtimeProviderClassName);
            if (runtimeProviderClass == null) {
                Log.i(TAG, "addPluginBdpRuntimeProvider fail, runtimeProviderClass null");
                return;
            }

            try {
                // A class that is not a ServiceRegistry throws ClassCastException, which the catch
                // below logs, leaving the plugin pending for a later try.
                ServiceRegistry bdpRuntimeProvider = (ServiceRegistry) createInstance(runtimeProviderClass);
                mergeBdpApps(bdpRuntimeProvider);
                overrideServiceClassMap(bdpRuntimeProvider);
                mergeServiceList(bdpRuntimeProvider);

                //success abandon runtimeProviderClass
                pluginRuntimeProviders.remove(pluginName);
            } catch (Exception e) {
                Log.e(TAG, "addPluginBdpRuntimeProvider exception" + e.getMessage());
            }
        }
    }

    /**
     * Apps, implementations and descriptors are merged with the plugin rules; the pending plugin
     * provider map is not touched.
     */
    void mergeProvider(ServiceRegistry providerRegistry) {
        if (null == providerRegistry) {
            return;
        }
        mergeBdpApps(providerRegistry);
        overrideServiceClassMap(providerRegistry);
        mergeServiceList(providerRegistry);
    }

    /**
     * Returns null when no plugin service is mapped, the plugin isn't ready, or loading throws;
     * each case is logged.
     */
    private Class<?> loadPluginClass(String pluginName, String classPath) {
        // Uses the internal lookup rather than getService, so loading never starts a plugin merge
        // from inside a merge.
        BdpPluginService pluginService = getServiceInternal(BdpPluginService.class);
        if (pluginService == null) {
            Log.i(TAG, "BdpPluginService is null，impossibility");
            return null;
        }

        boolean pluginReady = pluginService.isPluginReady(pluginName);
        if (!pluginReady) {
            Log.i(TAG, "loadPluginClass fail, plugin not ready");
            return null;
        }

        try {
            return pluginService.loadRuntimeProvider(pluginName, classPath);
        } catch (Exception e) {
            Log.e(TAG, "loadPluginClass exception" + e.getMessage());
        }
        return null;
    }

    /**
     * snapshot of registered apps, services and pending plugin providers
     */
    AppServiceManifest getSnapshot() {
        // Copies only names and priorities, so the snapshot holds no class objects or service
        // instances.
        Map<String, AppServiceManifest.ServiceInfo2> serviceMap = new HashMap<>();
        for (Map.Entry<String, BdpServiceImplInfo> entry : serviceClassMap.entrySet()) {
            serviceMap.put(entry.getKey(), new AppServiceManifest.ServiceInfo2(
                    entry.getValue().getServiceImplName(), entry.getValue().getPriority()));
        }
        // The last argument is true only when no plugin runtime provider is still pending.
        return new AppServiceManifest(new ArrayList<>(bdpApps.keySet()),
                new ArrayList<>(serviceList.keySet()), serviceMap, pluginRuntimeProviders.isEmpty());
    }

    /**
     * Walks all pending plugin providers. Entries with an empty class name are dropped, and ready
     * plugins whose provider loads and instantiates are merged and removed. Plugins that are not
     * ready, that load as null or that throw stay pending for a later call. For example, pending
     * {A: provider class, B: ""} with A ready leaves the map empty.
     */
    void mergePluginRuntimeProvider() {
        if (pluginRuntimeProviders.isEmpty()) {
            Log.i(TAG, "plugin RuntimeProvider config empty");
            return;
        }

        // Without a mapped plugin service nothing can load, so every entry stays pending.
        final BdpPluginService pluginService = getServiceInternal(BdpPluginService.class);
        if (pluginService == null) {
            Log.i(TAG, "BdpPluginService is null，impossibility");
            return;
        }

        synchronized (this) {
            // The concurrent map's iterator supports remove and does not fail if other threads
            // change the map during the walk.
            final Iterator<Map.Entry<String, String>> iterator = pluginRuntimeProviders.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry<String, String> next = iterator.next();
                final String key = next.getKey();
                final String value = next.getValue();

                if (TextUtils.isEmpty(value)) {
                    iterator.remove();
                    continue;
                }

                final boolean pluginReady = pluginService.isPluginReady(key);
                if (pluginService != null && pluginReady) {
                    try {
                        final Class runtimeProviderClass = pluginService.loadRuntimeProvider(key, value);
                        if (runtimeProviderClass != null) {
                            // Needs an accessible no-argument constructor; any failure goes to the
                            // catch and the entry stays pending.
                            ServiceRegistry bdpRuntimeProvider = (ServiceRegistry) runtimeProviderClass.newInstance();
                            mergeBdpApps(bdpRuntimeProvider);
                            overrideServiceClassMap(bdpRuntimeProvider);
                            mergeServiceList(bdpRuntimeProvider);

                            iterator.remove();
                            Log.i(TAG, "plugin RuntimeProvider merge success, removed");
                        } else {
                            Log.e(TAG, "plugin RuntimeProvider load result is null...");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e(TAG, "mergePluginRuntimeProvider pluginService PluginNotReady");
                }
            }
        }
    }

    /************** PRIVATES ***************/
    @SuppressWarnings("unchecked")
    private <T extends BdpService> T getServiceInternal(Class<T> clazz) {
        // Finds the implementation info by interface name, then the cached instance by
        // implementation name. A null clazz throws NullPointerException here, outside the try.
        BdpServiceImplInfo implInfo = serviceClassMap.get(clazz.getName());
        if (implInfo == null) {
            Log.d(TAG, "getServiceInternal fail，" + clazz.getName() + " serviceImpl not exist");
            return null;
        }

        try {
            String implClazzName = implInfo.getServiceImplName();
            Object serviceImpl = services.get(implClazzName);
            if (serviceImpl != null) {
                return (T) serviceImpl;
            } else {
                // The cache is checked again under a lock on this info object, so threads sharing
                // it create the instance at most once. When creation returns null nothing is
                // cached and the next lookup tries again.
                synchronized (implInfo) {
                    serviceImpl = services.get(implClazzName);
                    if (serviceImpl != null) {
                        return (T) serviceImpl;
                    } else {
                        Log.i(TAG, "createNewInstance: " + implClazzName);
                        serviceImpl = createInstance(implInfo.getServiceImpl());
                        if (serviceImpl != null) {
                            services.put(implClazzName, serviceImpl);
                            return (T) serviceImpl;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getServiceInternal fail, " + e.getMessage());
        }
        Log.d(TAG, "getServiceInternal fail，return null");
        return null;
    }


    /**
     * Unlike the plugin path, implementation entries are copied with putAll, so priority is not
     * compared here.
     */
    private void mergeHostProvider() {
        BdpRuntimeProvider hostBdpRuntimeProvider = new BdpRuntimeProvider();
        mergeBdpApps(hostBdpRuntimeProvider);
        mergeServiceClassMap(hostBdpRuntimeProvider);
        mergeServiceList(hostBdpRuntimeProvider);
        Map<String, String> pluginBdpRuntimeProviders = hostBdpRuntimeProvider.getPluginRuntimeProvider();
        if (pluginBdpRuntimeProviders != null) {
            // Seeds the plugin name to provider class name pairs that the plugin merge methods
            // consume.
            pluginRuntimeProviders.putAll(pluginBdpRuntimeProviders);
        }
    }


    /**
     * Creates each app once when it is merged, not on first use. A class name already present
     * keeps its first instance, and a class whose creation fails is skipped, so a later merge
     * listing it will try again.
     */
    private void mergeBdpApps(ServiceRegistry providerRegistry) {
        if (null == providerRegistry) {
            return;
        }

        List<Class<? extends BdpApp>> bdpApps = providerRegistry.getBdpApps();
        if (bdpApps == null) {
            return;
        }

        for (Class<? extends BdpApp> clazz : bdpApps) {
            String name = clazz.getName();
            if (this.bdpApps.containsKey(name)) {
                Log.i(TAG, "mergeBdpApp fail，already exist " + name);
                continue;
            }

            BdpApp bdpApp = createInstance(clazz);
            if (bdpApp != null) {
                this.bdpApps.put(name, bdpApp);
            }
        }
    }

    /**
     * Overwrites existing entries whatever their priority.
     */
    private void mergeServiceClassMap(ServiceRegistry providerRegistry) {
        if (null == providerRegistry) {
            return;
        }

        Map<String, BdpServiceImplInfo> serviceClassMaps = providerRegistry.getServiceClassMap();
        if (serviceClassMaps != null) {
            serviceClassMap.putAll(serviceClassMaps);
        }
    }

    //Plugin package dynamically overrides host package content
    private void overrideServiceClassMap(ServiceRegistry providerRegistry) {
        // Replaces an entry only when the new priority is strictly higher: with an existing
        // priority of 5, a new 5 keeps the old entry while a 6 replaces it. Interfaces with no
        // entry are always added.
        if (null == providerRegistry) {
            return;
        }

        Map<String, BdpServiceImplInfo> serviceClassMaps = providerRegistry.getServiceClassMap();
        if (serviceClassMaps != null) {
            for (Map.Entry<String, BdpServiceImplInfo> entry : serviceClassMaps.entrySet()) {
                BdpServiceImplInfo oldImplInfo = serviceClassMap.get(entry.getKey());
                if (oldImplInfo == null || oldImplInfo.getPriority() < entry.getValue().getPriority()) {
                    serviceClassMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Null descriptors are skipped, and only the first descriptor for each interface name is kept.
     */
    private void mergeServiceList(ServiceRegistry providerRegistry) {
        if (null == providerRegistry) {
            return;
        }

        List<BdpServiceInfo> bdpServices = providerRegistry.getServiceList();
        if (bdpServices == null) {
            return;
        }

        for (BdpServiceInfo serviceInfo : bdpServices) {
            if (serviceInfo == null) {
                continue;
            }

            String serviceName = serviceInfo.getServiceClassName();
            if (!serviceList.containsKey(serviceName)) {
                serviceList.put(serviceName, serviceInfo);
            }
        }
    }

    /**
     * Returns null for a null class or when construction throws, for example with no accessible
     * no-argument constructor; callers treat null as not created.
     */
    private <T> T createInstance(final Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "createNewInstance exception" + e.getMessage());
        }
        return null;
    }

    private static class Stopwatch {
        private String name = "";
        /**
         * Starts at construction time so a stop before any start still logs a number.
         */
        private long startTime = System.currentTimeMillis();

        private void start(String name) {
            this.startTime = System.currentTimeMillis();
            this.name = name;
        }

        private void stop() {
            // Logs milliseconds elapsed since the last start under the last name given.
            Log.i(TAG, name + "-> cost: " + (System.currentTimeMillis() - this.startTime));
        }
    }
}
