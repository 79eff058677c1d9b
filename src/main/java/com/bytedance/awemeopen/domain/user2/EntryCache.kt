/*
 * Keeps one CacheEntry per secUid in a ConcurrentHashMap. put merges a new page into the stored
 * entry instead of replacing it, and clear drops every user.
 */
package com.bytedance.awemeopen.domain.user2

import java.util.concurrent.ConcurrentHashMap

class EntryCache {
    private val entries = ConcurrentHashMap<String, CacheEntry>()

    fun put(secUid: String, entry: CacheEntry) {
        val existing = entries[secUid]
        if (existing == null) {
            entries[secUid] = entry
        } else {
            entries[secUid] = existing.merge(entry)
        }
    }

    fun get(secUid: String): CacheEntry? = entries[secUid]

    fun clear() = entries.clear()
}
