/*
 * Levels compared with >= by CompositePreloadCache; higher means more layers.
 */
package com.garnomex.lib.videocore.preload.cache

object CacheLevels {
    /**
     * 仅缓存至内存层.
     */
    const val MEMORY_LEVEL = 0

    /**
     * 同时缓存至磁盘层.
     * 以内存层为热点缓存, 以磁盘层为一般性缓存.
     */
    const val DISK_LEVEL = 1
}
