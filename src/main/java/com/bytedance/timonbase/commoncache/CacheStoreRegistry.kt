/*
 * Looks up cache stores by name and shares one MapStore registered as map. An unknown name falls
 * back to that same store rather than returning null.
 */
package com.bytedance.timonbase.commoncache

import com.bytedance.timonbase.commoncache.store.CacheStore
import com.bytedance.timonbase.commoncache.store.MapStore

object CacheStoreRegistry {

    private val defaultStore: CacheStore = MapStore()

    private val stores: MutableMap<String, CacheStore> = mutableMapOf(
        "map" to defaultStore
    )

    fun registerStore(name: String, store: CacheStore) {
        stores[name] = store
    }

    fun getStore(name: String): CacheStore {
        return stores[name] ?: defaultStore
    }
}
