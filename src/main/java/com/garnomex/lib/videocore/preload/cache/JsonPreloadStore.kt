/*
 * Stores preload items as JSON in the KV store with id video_preload, keyed by the Gson JSON of
 * their PreloadParam. Subclasses supply parseItem, since the erased T can't be read back
 * generically.
 */
package com.garnomex.lib.videocore.preload.cache

import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.videocore.preload.PreloadItem
import com.garnomex.lib.videocore.preload.PreloadParam
import com.google.gson.Gson

abstract class JsonPreloadStore<T> : PreloadStore<T> {
    companion object {
        private const val KV_ID = "video_preload"
    }

    private val kv: KV = KV.withID(KV_ID)
    private val gson: Gson = BCYGson.get()

    /**
     * Errors are swallowed, so cache never throws, and a failed write simply leaves no entry.
     */
    override fun cache(item: PreloadItem<T>, level: Int) {
        try {
            kv.put(gson.toJson(item.param), gson.toJson(item))
        } catch (e: Exception) {
            // cache failure.
        }
    }

    /**
     * A missing key makes the !! throw; the catch turns that, and any parse error, into null.
     */
    override fun get2(param: PreloadParam): PreloadItem<T>? {
        return try {
            val json = kv.getString(gson.toJson(param))
            parseItem(json!!)
        } catch (e: Exception) {
            null
        }
    }

    override fun clear(timeout: Long) {
        kv.clear()
    }

    abstract fun parseItem(jsonStr: String): PreloadItem<T>?
}
