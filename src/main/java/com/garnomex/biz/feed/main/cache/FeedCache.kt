/*
 * Stores feed data as expiring JSON records in the key-value store "biz_feed_cache". putRecord
 * wraps the key, the data and an absolute expiry in a Record and writes it with BCYGson. getRecord
 * hands the stored record back only while it is unexpired, and an empty one otherwise. clear wipes
 * the whole store.
 */
package com.garnomex.biz.feed.main.cache

import com.garnomex.lib.base.utils.BCYGson
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Type

class FeedCache {
    class Accessor {
        fun read(): com.garnomex.lib.base.kv.KV = com.garnomex.lib.base.kv.KV.withID("biz_feed_cache")
    }

    class Record<T>(
        @SerializedName("key")
        val key: String,
        @SerializedName("data")
        val data: T?,
        @SerializedName("expire")
        val expire: Long = 0,
    )


    companion object {
        /** Reads the cache's store, so it is open before the first page asks for a record. */
        val accessor = Accessor()

        @Suppress("UNCHECKED_CAST")
        fun <T> getRecord(key: String, type: Type): Record<T> {
            val kv = com.garnomex.lib.base.kv.KV.withID("biz_feed_cache")
            if (kv.containsKey(key)) {
                val json = kotlin.runCatching {
                    kv.getString(key)?.let {
                        BCYGson.get().fromJson<Record<T>>(it, type)
                    }
                }.getOrNull()
                // expire is compared with the current epoch milliseconds, so a record written with
                // now + 60000 is served for one minute; a default expire of 0 is always past, and
                // parse failures become null and fall through.
                if (json != null && json.expire >= System.currentTimeMillis()) {
                    return json
                }
            }
            return Record(key, null)
        }

        @Suppress("UNCHECKED_CAST")
        fun <T> putRecord(key: String, data: T?, expire: Long): Record<T> {
            val kv = com.garnomex.lib.base.kv.KV.withID("biz_feed_cache")
            val record = Record(key, data, expire)
            // Write errors are swallowed, so the returned record does not show that anything was
            // stored.
            kotlin.runCatching {
                kv.put(key, BCYGson.get().toJson(record))
            }
            return record
        }

        fun clear() {
            com.garnomex.lib.base.kv.KV.withID("biz_feed_cache").clear()
        }
    }
}
