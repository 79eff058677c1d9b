/*
 * Layers a memory store over a JSON disk store for VideoModel items. Writes go to memory from
 * MEMORY_LEVEL up and also to disk from DISK_LEVEL up. Reads try memory first and fall back to
 * disk, and clear empties both.
 */
package com.garnomex.lib.videocore.preload.cache

import com.garnomex.lib.videocore.preload.PreloadItem
import com.garnomex.lib.videocore.preload.PreloadParam
import com.ss.ttvideoengine.model.VideoModel

/**
 * 从内存缓存和磁盘缓存中获取缓存数据.
 * 缓存无需淘汰机制.
 */
class CompositePreloadCache : PreloadStore<VideoModel> {
    private val memoryStore = MemoryPreloadStore<VideoModel>()
    private val diskStore = VideoModelDiskStore()

    override fun cache(item: PreloadItem<VideoModel>, level: Int) {
        // A negative level stores nowhere; the default level 1 reaches both layers.
        if (level >= CacheLevels.MEMORY_LEVEL) {
            memoryStore.cache(item, level)
        }
        if (level >= CacheLevels.DISK_LEVEL) {
            diskStore.cache(item, level)
        }
    }

    override fun get2(param: PreloadParam): PreloadItem<VideoModel>? {
        val memoryCached = memoryStore.get2(param)
        if (memoryCached != null) {
            return memoryCached
        }
        // A disk hit is returned without being copied into memory, so later lookups parse it
        // again.
        return diskStore.get2(param)
    }

    override fun clear(timeout: Long) {
        memoryStore.clear(timeout)
        diskStore.clear(timeout)
    }
}
