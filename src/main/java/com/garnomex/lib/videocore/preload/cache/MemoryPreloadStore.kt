/*
 * Keeps items in a WeakHashMap, so an entry lasts only while its PreloadParam key is strongly
 * reachable elsewhere. Lookup relies on PreloadParam's equals and hashCode.
 */
package com.garnomex.lib.videocore.preload.cache

import com.garnomex.lib.videocore.preload.PreloadItem
import com.garnomex.lib.videocore.preload.PreloadParam
import java.util.WeakHashMap

class MemoryPreloadStore<T> : PreloadStore<T> {
    private val itemsByParam = WeakHashMap<PreloadParam, PreloadItem<T>>()

    override fun cache(item: PreloadItem<T>, level: Int) {
        itemsByParam[item.param] = item
    }

    override fun get2(param: PreloadParam): PreloadItem<T>? {
        return itemsByParam[param]
    }

    override fun clear(timeout: Long) {
        itemsByParam.clear()
    }
}
