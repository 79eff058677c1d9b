/*
 * Supplies fixed cache settings: a disk directory under the app's cache dir, or null when
 * Context.getCacheDir returns null, and size limits in bytes of 50 MiB for disk and 20 MiB for
 * memory.
 */
package com.bytedance.news.preload.cache;

import android.content.Context;

import java.io.File;

class CacheConfig {

    private final static String CACHE_DIR_NAME = "tt_preload_disk_cache";
    private final static int MAX_DISK_SIZE = 50 * 1024 * 1024;
    private final static int MAX_MEMORY_SIZE = 20 * 1024 * 1024;


    static File getDiskCacheDir(Context context) {
        File cachePath = context.getCacheDir();
        if(cachePath == null){
            return null;
        }
        return new File(cachePath, CACHE_DIR_NAME);
    }

    static int getMaxDiskSize() {
        return MAX_DISK_SIZE;
    }

    static int getMaxMemorySize() {
        return MAX_MEMORY_SIZE;
    }

}
