package com.bytedance.timonbase.commoncache.strategy

import com.bytedance.timonbase.commoncache.store.CacheStore

/**
 * Decides whether the value cached under key must be fetched anew.
 */
interface CacheStrategy {
    fun shouldEvict(store: CacheStore, key: String): Boolean
}
