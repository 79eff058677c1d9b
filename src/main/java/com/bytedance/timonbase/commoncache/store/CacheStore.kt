package com.bytedance.timonbase.commoncache.store

/**
 * Where cached values are kept, by key.
 */
interface CacheStore {
    fun <T> get(key: String): T?

    fun put(key: String, value: Any?)
}
