/*
 * Adapts a Keva instance to IStoreRepo: each put forwards to the matching store call, each get
 * forwards to the matching getter, and remove maps to erase. Nothing is held beyond the wrapped
 * instance, so every call goes straight to Keva.
 */
package com.bytedance.timon.ext.keva

import com.bytedance.keva.Keva
import com.bytedance.timon.foundation.interfaces.IStoreRepo

class KevaStoreRepo(private val keva: Keva) : IStoreRepo {

    override fun putString(key: String, value: String) =
        keva.storeString(key, value)

    override fun putInt(key: String, value: Int) =
        keva.storeInt(key, value)

    override fun putLong(key: String, value: Long) =
        keva.storeLong(key, value)

    override fun putFloat(key: String, value: Float) =
        keva.storeFloat(key, value)

    override fun putBoolean(key: String, value: Boolean) =
        keva.storeBoolean(key, value)

    override fun putStringSet(key: String, value: Set<String>) =
        keva.storeStringSet(key, value)

    /**
     * The elvis fallback returns defaultValue whenever Keva yields null for this key.
     */
    override fun getString(key: String, defaultValue: String?): String? =
        keva.getString(key, defaultValue) ?: defaultValue

    override fun getInt(key: String, defaultValue: Int): Int =
        keva.getInt(key, defaultValue)

    override fun getLong(key: String, defaultValue: Long): Long =
        keva.getLong(key, defaultValue)

    override fun getFloat(key: String, defaultValue: Float): Float =
        keva.getFloat(key, defaultValue)

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        keva.getBoolean(key, defaultValue)

    override fun getStringSet(key: String, defaultValue: Set<String>?): Set<String>? =
        keva.getStringSet(key, defaultValue)

    /**
     * Declared with a non-null map type, unlike SpStoreRepo.getAll, which can return null.
     */
    override fun getAll(): Map<String, Any?> =
        keva.all

    override fun clear() {
        keva.clear()
    }

    /**
     * Keva's single-key delete is named erase.
     */
    override fun remove(key: String) {
        keva.erase(key)
    }

}
