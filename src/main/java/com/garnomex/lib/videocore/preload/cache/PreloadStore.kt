/*
 * Contract for the memory, disk and composite stores.
 */
package com.garnomex.lib.videocore.preload.cache

import com.garnomex.lib.videocore.preload.PreloadItem
import com.garnomex.lib.videocore.preload.PreloadParam

/**
 * 预加载业务使用的缓存层
 */
interface PreloadStore<T> {
    /**
     * When level is omitted it defaults to 1, the DISK_LEVEL value.
     */
    fun cache(item: PreloadItem<T>, level: Int = 1)
    fun get2(param: PreloadParam): PreloadItem<T>?
    fun clear(timeout: Long)
}
