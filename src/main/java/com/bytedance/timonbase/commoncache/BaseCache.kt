/*
 * Keeps named KeyedCache entries for one event type and lets callers register, replace, remove and
 * look them up by key. Each of these calls locks the map, so registration and lookup may run on
 * different threads. The KeyedCache that a lookup returns is then used outside the lock.
 * LinkedHashMap keeps the entries in the order they were registered.
 */
package com.bytedance.timonbase.commoncache

import com.bytedance.timonbase.TimonLog
import com.bytedance.timonbase.TimonState
import com.bytedance.timonbase.commoncache.filter.Filter
import com.bytedance.timonbase.commoncache.store.CacheStore
import com.bytedance.timonbase.commoncache.strategy.CacheStrategy

/**
 * 管理多个不同存储的Cache
 */
open class BaseCache<T : Any?> {
    private val keyedCaches: MutableMap<String, KeyedCache<T>> = LinkedHashMap()

    /**
     * 注册一个有”唯一标识“的缓存
     *
     * @param key 是这个缓存的”唯一“标识，也可以认为是”缓存类型“。
     */
    fun registerCache(
        key: String,
        store: CacheStore,
        strategy: CacheStrategy,
        storeKeyGenerator: (T) -> String,
        filter: Filter<T>? = null
    ) {
        synchronized(this.keyedCaches) {
            if (TimonState.debugMode) {
                TimonLog.debug(TAG, "registerCache $key")
            }
            // Registering under an existing key replaces the earlier cache. Without a filter,
            // every event goes straight to the strategy.
            keyedCaches[key] = KeyedCache(strategy, store, storeKeyGenerator, filter)
        }
    }

    fun unregisterCache(key: String) {
        synchronized(this.keyedCaches) {
            if (TimonState.debugMode) {
                TimonLog.debug(TAG, "unregisterCache $key")
            }
            keyedCaches.remove(key)
        }
    }

    fun unregisterAll() {
        synchronized(this.keyedCaches) {
            if (TimonState.debugMode) {
                TimonLog.debug(TAG, "unregisterAll")
            }
            keyedCaches.clear()
        }
    }

    fun getKeyedCache(key: String): KeyedCache<T>? {
        synchronized(this.keyedCaches) {
            // Returns null when nothing is registered under key.
            return keyedCaches[key]
        }
    }

    companion object {
        const val TAG: String = "CacheEnv"
    }
}
