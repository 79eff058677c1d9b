/*
 * Stores a list of app keys in a KV store, plus a timestamp entry and a directory entry for each
 * key. The list is kept as a single string under KEY_RECORDS, joined with SEPARATOR. appKeys
 * splits that string back into a list, and addAppKey and removeAppKeys rewrite the whole string.
 * putTimestamp also adds the key to the list, but putDir does not. Each method first calls
 * PatchProxy.proxy and returns the proxy's result instead of running its body when isSupported is
 * true.
 */
package com.garnomex.biz.web.hybridapp.cache

import com.garnomex.lib.base.kv.KV
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class AppKeyStore {
    private val kv: KV

    constructor(kv: KV) {
        this.kv = kv
    }

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
        const val SEPARATOR: String = "###"
        const val KEY_RECORDS = "app_key_records"
    }

    val appKeys: List<String>
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, quickRedirect, false, 16899)
            if (result.isSupported) {
                return result.result as List<String>
            }
            // A missing or empty string gives an empty list; for example, "a###b" splits into
            // ["a", "b"].
            val records = kv.getString(KEY_RECORDS)?.takeIf { it.isNotEmpty() }?.split(SEPARATOR)
            return records ?: emptyList()
        }

    fun addAppKey(appKey: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(appKey), this, quickRedirect, false, 16898).isSupported) {
            return
        }
        val newKeys: MutableList<String> = ArrayList()
        newKeys.addAll(this.appKeys)
        // This skips duplicates, so the list stays unique and in first-insertion order.
        if (!newKeys.contains(appKey)) {
            newKeys.add(appKey)
        }
        // An empty list is written as "", which appKeys reads back as an empty list.
        kv.put(KEY_RECORDS, newKeys.joinToString(separator = SEPARATOR))
    }

    fun removeAppKeys(appKeys: List<String>) {
        if (PatchProxy.proxy(arrayOf<Any?>(appKeys), this, quickRedirect, false, 16896).isSupported) {
            return
        }
        val newKeys: MutableList<String> = ArrayList<String>()
        newKeys.addAll(this.appKeys)
        // removeAll drops every matching entry from the list.
        newKeys.removeAll(appKeys)
        kv.put(KEY_RECORDS, newKeys.joinToString(separator = SEPARATOR))
        // Timestamp and directory entries are removed for every key passed in, including keys that
        // were not in the list.
        for (removeAppKey in appKeys) {
            kv.remove(dirKey(removeAppKey))
            kv.remove(timeKey(removeAppKey))
        }
    }

    fun getTimestamp(appKey: String): Long {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(appKey), this, quickRedirect, false, 16904)
        if (result.isSupported) {
            return result.result as Long
        }
        return kv.getLong(timeKey(appKey))
    }

    fun putTimestamp(appKey: String, timestamp: Long) {
        if (PatchProxy.proxy(arrayOf<Any?>(appKey, timestamp), this, quickRedirect, false, 16901).isSupported) {
            return
        }
        kv.put(timeKey(appKey), timestamp)
        // Writing a timestamp marks the key as cached, so it is listed for later cleanup.
        addAppKey(appKey)
    }


    fun getDir(appKey: String): String? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(appKey), this, quickRedirect, false, 16903)
        if (result.isSupported) {
            return result.result as String?
        }
        return kv.getString(dirKey(appKey))
    }

    fun putDir(appKey: String, dir: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(appKey, dir), this, quickRedirect, false, 16902).isSupported) {
            return
        }
        kv.put(dirKey(appKey), dir)
    }


    private fun timeKey(appKey: String): String {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(appKey), this, quickRedirect, false, 16897)
        if (result.isSupported) {
            return result.result as String
        }
        // The "time/" and "dir/" prefixes keep the two per-key entries apart, and neither can
        // equal KEY_RECORDS.
        return "time/$appKey"
    }

    private fun dirKey(appKey: String): String {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(appKey), this, quickRedirect, false, 16900)
        if (result.isSupported) {
            return result.result as String
        }
        return "dir/$appKey"
    }


}
