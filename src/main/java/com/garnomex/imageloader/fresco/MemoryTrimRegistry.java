/*
 * Keeps one shared list of Fresco MemoryTrimmable objects and asks each to trim when memory runs
 * short. Fresco adds and removes trimmables through the registry interface. The app passes Android
 * trim levels to onTrimLevel, or calls trimForBackground directly, which also empties the loader's
 * memory cache.
 */
package com.garnomex.imageloader.fresco;

import android.content.ComponentCallbacks2;

import com.garnomex.imageloader.XImageLoader;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;

import java.util.LinkedList;
import java.util.List;

public class MemoryTrimRegistry implements MemoryTrimmableRegistry {


    /**
     * Singleton
     */
    private static MemoryTrimRegistry instance;
    /**
     * Duplicates are kept: an object registered twice is trimmed twice, and each unregister
     * removes one occurrence.
     */
    private List<MemoryTrimmable> trimmables = new LinkedList<>();

    private MemoryTrimRegistry() {
    }

    public static synchronized MemoryTrimRegistry getInstance() {
        if (instance == null) {
            instance = new MemoryTrimRegistry();
        }
        return instance;
    }

    public void onTrimLevel(int level) {
        // The foreground-pressure levels and the background levels do not overlap, so each call
        // runs at most one pass. A level not listed here trims nothing.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE ||
                level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW ||
                level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            for (MemoryTrimmable trimmable : trimmables) {
                trimmable.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
            }
        }
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
                || level == ComponentCallbacks2.TRIM_MEMORY_BACKGROUND
                || level == ComponentCallbacks2.TRIM_MEMORY_MODERATE
                || level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
            for (MemoryTrimmable trimmable : trimmables) {
                trimmable.trim(MemoryTrimType.OnAppBackgrounded);
            }
        }
    }

    public void trimForBackground() {
        for (MemoryTrimmable trimmable : trimmables) {
            trimmable.trim(MemoryTrimType.OnAppBackgrounded);
        }
        // Goes through getInstance, so it builds a loader if none exists yet.
        XImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
        trimmables.add(trimmable);
    }

    @Override
    public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
        trimmables.remove(trimmable);
    }
}
