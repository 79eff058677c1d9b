/*
 * Keeps player state as untyped values under string keys in one map, read back as a type the
 * caller chooses. put overwrites any earlier value for the key. get returns null for a missing key
 * or a stored null, and getOrDefault returns the default in those cases.
 */
package com.garnomex.lib.videocore.state

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 状态存储封装类
 * 
 * 提供状态存储和获取，内部使用 Map 存储
 */
class KeyValueStore {
    /**
     * Values may be null; get and getOrDefault treat a stored null the same as a missing key.
     */
    private val entries = mutableMapOf<String, Any?>()
    
    /**
     * 获取状态值
     * @param key 键
     * @return 值，如果不存在返回 null
     */
    operator fun <T> get(key: String): T? {
        // When PatchProxy reports a call as supported, its result replaces the map access; this
        // holds for every method here.
        val result = PatchProxy.proxy(arrayOf<Any?>(key), this, patchRedirect, false, 24517)
        if (result.isSupported) {
            return result.result as T?
        }
        // T is erased, so as? T does not check the value's type; a mismatch shows up where the
        // caller uses the result, not here.
        return try {
            @Suppress("UNCHECKED_CAST")
            entries[key] as? T
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * 存储状态值
     * @param key 键
     * @param value 值
     */
    fun put(key: String, value: Any?) {
        if (PatchProxy.proxy(arrayOf<Any?>(key, value), this, patchRedirect, false, 24518).isSupported) {
            return
        }
        entries[key] = value
    }
    
    /**
     * 获取状态值，如果不存在则返回默认值
     * @param key 键
     * @param defaultValue 默认值
     * @return 值或默认值
     */
    fun <T> getOrDefault(key: String, defaultValue: T): T {
        val result = PatchProxy.proxy(arrayOf<Any?>(key, defaultValue), this, patchRedirect, false, 24519)
        if (result.isSupported) {
            return result.result as T
        }
        // For example, put(KEY_IS_MUTED, null) followed by getOrDefault(KEY_IS_MUTED, false)
        // returns false.
        return try {
            @Suppress("UNCHECKED_CAST")
            entries[key] as? T ?: defaultValue
        } catch (e: Exception) {
            defaultValue
        }
    }
    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
