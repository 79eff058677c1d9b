/*
 * Decides whether a preload item can be skipped because the shared cache pool already holds data
 * under its id. Only ids present in the pool are examined: the cached model either gets the item
 * intercepted, or its pool entry is removed and the item passes.
 */
package com.bytedance.awemeopen.apps.framework.framework.preload.c.a

import com.bytedance.awemeopen.apps.framework.framework.preload.cache.LruCache2
import com.bytedance.awemeopen.apps.framework.framework.preload.filter.InterceptResult
import com.bytedance.awemeopen.apps.framework.framework.preload.filter.PreloadFilter
import com.bytedance.awemeopen.export.api.preload.PreloadItem

class CachePoolValidator<T : PreloadItem<T>>(private val preloadDataCachePool: LruCache2<*>) : PreloadFilter<T> {
    override fun intercept(data: T): InterceptResult {
        if (preloadDataCachePool.containsKey(data.id())) {
            val cacheModel = preloadDataCachePool.peek(data.id())
            // A key that maps to a null model is dropped from the pool, and the item passes.
            if (cacheModel == null) {
                preloadDataCachePool.remove(data.id())
            } else {
                if (cacheModel.isExpired()) {
                    preloadDataCachePool.get(data.id())
                    return InterceptResult(true, "data already in PreloadDataCachePool and validate")
                } else {
                    preloadDataCachePool.remove(data.id())
                }
            }
        }
        return InterceptResult(false, "")
    }
}
