/*
 * Binds one strategy, one store, one key generator and an optional filter. All three methods
 * derive the store key from the same generator, so reads and writes for an event reach the same
 * entry.
 */
package com.bytedance.timonbase.commoncache

import com.bytedance.timonbase.commoncache.filter.Filter
import com.bytedance.timonbase.commoncache.store.CacheStore
import com.bytedance.timonbase.commoncache.strategy.CacheStrategy

/**
 * 每一个KeyedCache代表某一类数据，比如和同一个strategy，同一种filter
 */
class KeyedCache<T>(
    private val cacheStrategy: CacheStrategy,
    private val cacheStore: CacheStore,
    private val storeKeyGenerator: (T) -> String,
    private val filter: Filter<T>?,
) {
    //判断一个事件是否应该被过滤
    fun shouldEvict(currentEvent: T): Boolean {
        // An event that the filter rejects is reported for eviction without consulting the
        // strategy or generating a key.
        if (filter != null && !filter.accept(currentEvent)) {
            return true
        }
        val key = storeKeyGenerator.invoke(currentEvent)
        return cacheStrategy.shouldEvict(cacheStore, key)
    }

    //获取缓存内容
    fun readCached(event: T): Any? {
        val key = storeKeyGenerator.invoke(event)
        // This read skips the filter, so it can return a value for events that write would ignore.
        return cacheStore.get<Any>(key)
    }

    //写缓存
    fun write(event: T, value: Any?, shouldCache: Boolean) {
        if (filter != null && !filter.accept(event)) {
            //如果是Filter类型的KeyedCache，并且该事件被filter过滤，则不用再走下面的逻辑
            return
        }
        val key = storeKeyGenerator.invoke(event)
        // When shouldCache is false nothing is stored, and any earlier value under the key stays.
        if (shouldCache) {
            //不需要过滤，writeCache
            cacheStore.put(key, value)
        }
    }
}
