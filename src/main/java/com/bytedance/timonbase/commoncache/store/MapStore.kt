/*
 * Keeps cache values in a HashMap guarded by the store's lock.
 */
package com.bytedance.timonbase.commoncache.store

/**
 * A cache store in memory.
 */
class MapStore : CacheStore {
    private val values = HashMap<String, Any?>()

    /**
     * A missing key and a key stored as null both give null.
     */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    override fun <T> get(key: String): T? = values[key] as T?

    @Synchronized
    override fun put(key: String, value: Any?) {
        values[key] = value
    }
}
