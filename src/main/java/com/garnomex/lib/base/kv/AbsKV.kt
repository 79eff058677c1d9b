/*
 * Shared base for MMKV-backed stores: a subclass supplies the mmkv instance, and this class wraps
 * the key-level operations on it. Each method first asks PatchProxy whether it handles the call;
 * if so, it returns that result without touching mmkv. Otherwise it calls mmkv, swallows any
 * Throwable and falls back to a neutral value.
 */
package com.garnomex.lib.base.kv

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tencent.mmkv.MMKV

/**
 * basic kv class
 */
abstract class AbsKV : IKV {

    companion object{
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Every method here acts only on this store, and the subclass chooses which MMKV instance it
     * is.
     */
    abstract var mmkv: MMKV

    fun clear() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 22919).isSupported) {
            return
        }
        try {
            mmkv.clearAll()
        } catch (throwable: Throwable) {
        }
    }

    open fun remove(k: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(k), this, changeQuickRedirect, false, 22922).isSupported) {
            return
        }
        try {
            mmkv.removeValueForKey(k)
        } catch (throwable: Throwable) {
        }
    }

    /**
     * Returns 0 when mmkv throws, so 0 does not tell an empty store from a failed call.
     */
    fun getCount(): Long {
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 22923)
        if (proxy.isSupported) {
            return proxy.result as Long
        }
        var l = 0L
        try {
            l = mmkv.count()
        } catch (throwable: Throwable) {
        }
        return l
    }

    /**
     * Returns null when mmkv throws.
     */
    fun allKeys(): Array<String>? {
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 22920)
        if (proxy.isSupported) {
            return proxy.result as Array<String>?
        }
        var allKeys: Array<String>? = null
        try {
            allKeys = mmkv.allKeys()
        } catch (throwable: Throwable) {
        }
        return allKeys
    }

    fun containsKey(k: String?): Boolean {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(k), this, changeQuickRedirect, false, 22921)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        var containsKey = false
        try {
            containsKey = mmkv.containsKey(k)
        } catch (throwable: Throwable) {
        }
        return containsKey
    }
}
