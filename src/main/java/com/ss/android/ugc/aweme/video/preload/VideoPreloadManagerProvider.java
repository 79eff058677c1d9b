/*
 * Keeps one process-wide IVideoPreloadManager, created lazily under a shared lock, and holds
 * parameters that arrive before it exists. setPendingParams applies them to a present instance or
 * stores them, and applyPendingParams then builds a fresh instance and applies the stored ones.
 * ensureManager also creates a missing instance, but it reports the miss and throws in debug
 * builds.
 */
package com.ss.android.ugc.aweme.video.preload;

import com.ss.android.ugc.playerkit.simapicommon.SimApiProvider;

import java.util.Map;

/**
 * 提供 IVideoPreloadManager 实例。
 */
public class VideoPreloadManagerProvider {

    private static final Object lock = new Object();

    /**
     * Volatile so that the unlocked reads see a fully built instance.
     */
    private static volatile IVideoPreloadManager manager;
    private static Map<String, String> pendingParams;

    @Deprecated
    public static IVideoPreloadManager getManager() {
        IVideoPreloadManager tmp = manager;
        if (tmp != null) {
            return tmp;
        }
        synchronized (lock) {
            if (manager == null) {
                manager = IVideoPreloadManager.createInstance();
            }
            return manager;

        }
    }

    @Deprecated
    public static void setPendingParams(Map<String, String> params) {
        synchronized (lock) {
            if (manager != null) {
                manager.applyParams(params);
            } else {
                pendingParams = params;
            }
        }
    }

    public static void applyPendingParams() {
        synchronized (lock) {
            // Replaces any existing instance, and only the stored pending params reach the new
            // one.
            manager = IVideoPreloadManager.createInstance();
            if (pendingParams != null) {
                manager.applyParams(pendingParams);
            }
        }
    }

    /**
     * 保证提供一个有效实例，外部不要调用
     */
    static IVideoPreloadManager ensureManager() {
        if (manager == null) {
            synchronized (lock) {
                if (manager == null) {
                    // Assigned before the report and the debug throw, so later calls return it
                    // without reporting again.
                    manager = IVideoPreloadManager.createInstance();

                    SimApiProvider.getMonitor().ensureNotReachHere(new Exception(), "VideoPreloadManagerService getInstance NULL.");
                    if (SimApiProvider.getAppConfig().isDebug()) throw new RuntimeException("VideoPreloadManagerService getInstance NULL.");
                }
            }
        }
        return manager;
    }
}
