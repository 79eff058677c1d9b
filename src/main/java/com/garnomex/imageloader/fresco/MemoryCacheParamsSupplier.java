/*
 * Works out Fresco's bitmap memory-cache limits from three inputs: the device's per-app memory
 * class, a DeviceGrade check, and a megabyte size given at construction. Fresco calls get, which
 * builds a fresh MemoryCacheParams each time through createMemoryCacheParams. The three private
 * helpers compute the byte cap, the entry cap and the eviction queue size.
 */
package com.garnomex.imageloader.fresco;

import android.app.ActivityManager;
import android.os.Build;

import com.garnomex.lib.base.framework.DeviceGrade;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class MemoryCacheParamsSupplier implements Supplier {

    private ActivityManager activityManager;
    private int configuredCacheBytes;

    public MemoryCacheParamsSupplier(ActivityManager activityManager, int configuredCacheSizeMb) {
        this.activityManager = activityManager;
        // Megabytes become bytes once here; for example, 40 gives 41,943,040.
        this.configuredCacheBytes = configuredCacheSizeMb * BYTES_IN_ONE_MB;
    }

    @Override
    public Object get() {
        return createMemoryCacheParams();
    }

    private static final int BYTES_IN_ONE_MB = 1024 * 1024;
    private static final int MAX_CACHE_ENTRIES = 256;
    private static final int UNLIMITED = Integer.MAX_VALUE;
    private static final int LOW_MEMORY_CACHE_BYTES = 25 * BYTES_IN_ONE_MB;

    public MemoryCacheParams createMemoryCacheParams() {
        int pinnedEntries = UNLIMITED;
        // From Lollipop on, the eviction queue is capped at the configured bytes. On older
        // versions it stays at Integer.MAX_VALUE, as do the limits after the first two.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new MemoryCacheParams(
                    computeMaxCacheSize(),
                    computeMaxCacheEntries(),
                    getConfiguredMaxBytes(),
                    pinnedEntries,
                    pinnedEntries
            );
        } else {
            return new MemoryCacheParams(
                    computeMaxCacheSize(),
                    computeMaxCacheEntries(),
                    pinnedEntries,
                    pinnedEntries,
                    pinnedEntries
            );
        }
    }

    /**
     * Memory cache size in bytes.
     */
    private int computeMaxCacheSize() {
        int maxMemoryMb = activityManager.getMemoryClass();
        int maxMemoryBytes = Math.min((maxMemoryMb * BYTES_IN_ONE_MB), UNLIMITED);

        int maxSize;
        // Under a 32 MB memory class the cap is 4 MB, and under 64 MB it is 6 MB; otherwise it is
        // a share of the class. Example: a 256 MB class is 268,435,456 bytes, which gives 32 MB
        // when DeviceGrade.disAdvanced() is true and 64 MB when it is false.
        if (maxMemoryBytes < (32 * BYTES_IN_ONE_MB)) {
            maxSize = 4 * BYTES_IN_ONE_MB;
        } else if (maxMemoryBytes < (64 * BYTES_IN_ONE_MB)) {
            maxSize = 6 * BYTES_IN_ONE_MB;
        } else {
            if (DeviceGrade.disAdvanced()) {
                maxSize = maxMemoryBytes / 8;
            } else {
                maxSize = maxMemoryBytes / 4;
            }
        }
        return maxSize;
    }

    private int computeMaxCacheEntries() {
        // 256 entries, halved to 128 when DeviceGrade.disAdvanced() is true.
        return DeviceGrade.disAdvanced() ? MAX_CACHE_ENTRIES / 2 : MAX_CACHE_ENTRIES;
    }

    private int getConfiguredMaxBytes() {
        // Halved the same way, so a configured 40 MB becomes 20 MB.
        return DeviceGrade.disAdvanced() ? configuredCacheBytes / 2 : configuredCacheBytes;
    }
}
