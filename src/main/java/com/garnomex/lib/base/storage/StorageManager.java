/*
 * Singleton front end to the storage cleaner: it passes a switch and a JSON configuration string
 * to StorageCleaner, decides which cleaning listeners are registered, and starts the background
 * scan. The path cleaner is registered as a listener in the constructor, while the internal and
 * external cache cleaners are added or removed on each updateConfig according to the parsed flags.
 * Every public method except the constructor first asks PatchProxy; when its result reports
 * supported, that value or an early return replaces the body. The path methods only forward to the
 * path cleaner and return this for chaining.
 */
package com.garnomex.lib.base.storage;

import com.garnomex.lib.base.App;
import com.garnomex.lib.base.cache.CacheDirCleaner;
import com.garnomex.lib.base.cache.ExternalCacheCleaner;
import com.garnomex.lib.base.cache.CachePathCleaner;
import com.garnomex.lib.base.storage.cleaner.StorageCleaner;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class StorageManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * manager.
     */
    static volatile StorageManager instance;
    /**
     * Owns the listener list and the configuration; the other cleaner fields are handed to it as
     * listeners.
     */
    private StorageCleaner cleaner = new StorageCleaner();
    private CacheDirCleaner internalTask = new CacheDirCleaner();
    private ExternalCacheCleaner externalTask = new ExternalCacheCleaner();
    /**
     * Registered once in the constructor and never removed here, so it is notified on every
     * low-storage scan regardless of the auto-clean flags; the path methods forward to it.
     */
    private CachePathCleaner pathRegistry = new CachePathCleaner();

    public StorageManager() {
        addListener(pathRegistry);
    }

    public static StorageManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 22793);
        if (result.isSupported) {
            return (StorageManager) result.result;
        }
        // The first, unlocked check avoids synchronizing once the instance exists; the second
        // check inside the lock stops two threads that both saw null from creating two managers.
        if (instance == null) {
            synchronized (StorageManager.class) {
                if (instance == null) {
                    instance = new StorageManager();
                }
            }
        }
        return instance;
    }

    /**
     * 配置
     */
    public void updateConfig(boolean switcher, String configString) {
        if (PatchProxy.proxy(new Object[]{new Byte(switcher ? (byte) 1 : (byte) 0), configString}, this,
                changeQuickRedirect, false, 22796).isSupported) {
            return;
        }
        if (App.context() == null) {
            return;
        }
        if (!com.bytedance.hotfix.common.utils.c.b(App.context())) {
            return;
        }

        // isCleanDue also applies the switch and JSON to the config, so it must run before the
        // auto-clean flags are read below; it returns false when the switch is off, the JSON fails
        // to parse, or the check interval has not yet elapsed since the last scan.
        if (!cleaner.isCleanDue(switcher, configString)) {
            return;
        }
        // Listeners are adjusted before the scan starts so the scan notifies the set matching this
        // config; adding twice or removing an absent listener is ignored by StorageCleaner.
        if (cleaner.isInternalAutoClean()) {
            addListener(this.internalTask);
        } else {
            removeListener(this.internalTask);
        }

        if (cleaner.isExternalAutoClean()) {
            addListener(this.externalTask);
        } else {
            removeListener(this.externalTask);
        }
        // 扫描磁盘空间，做异步清理
        cleaner.startCleanAsync();
    }

    public StorageManager addListener(LowStorageListener listener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 22798);
        if (result.isSupported) {
            return (StorageManager) result.result;
        }
        // Null and duplicate listeners are dropped by StorageCleaner.addListener.
        cleaner.addListener(listener);
        return this;
    }

    public StorageManager removeListener(LowStorageListener listener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 22797);
        if (result.isSupported) {
            return (StorageManager) result.result;
        }
        cleaner.removeListener(listener);
        return this;
    }

    public StorageManager addPath(String cachePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cachePath}, this, changeQuickRedirect, false, 22799);
        if (result.isSupported) {
            return (StorageManager) result.result;
        }
        pathRegistry.addPath(cachePath);
        return this;
    }

    public StorageManager addPaths(String[] cachePaths) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cachePaths}, this, changeQuickRedirect, false, 22794);
        if (result.isSupported) {
            return (StorageManager) result.result;
        }
        // A null array throws NullPointerException here; null elements are passed on to the path
        // cleaner as they are.
        for (String path : cachePaths) {
            pathRegistry.addPath(path);
        }
        return this;
    }

    public StorageManager removePath(String cachePath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cachePath}, this, changeQuickRedirect, false, 22795);
        if (result.isSupported) {
            return (StorageManager) result.result;
        }
        pathRegistry.removePath(cachePath);
        return this;
    }

    public StorageManager removePaths(String[] cachePaths) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cachePaths}, this, changeQuickRedirect, false, 22792);
        if (result.isSupported) {
            return (StorageManager) result.result;
        }
        for (String path : cachePaths) {
            pathRegistry.removePath(path);
        }
        return this;
    }
}
