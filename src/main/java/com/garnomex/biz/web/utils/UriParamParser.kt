/*
 * Reads typed query parameters from a Uri. It falls back to the caller's default when the Uri is
 * null, the key is null or empty, or reading or parsing throws. Each getter first offers the call
 * to PatchProxy and, if PatchProxy handles it, returns its result cast to the getter's type.
 */
package com.garnomex.biz.web.utils

import android.net.Uri
import android.text.TextUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object UriParamParser {
    fun getInt(uri: Uri?, key: String?, defaultVal: Int = 0): Int {
        val proxy = PatchProxy.proxy(
            arrayOf(
                uri,
                key,
                defaultVal
            ), this, changeQuickRedirect, false, 16940
        )
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        if (uri == null || TextUtils.isEmpty(key)) {
            return defaultVal
        }
        return try {
            // A missing parameter becomes an empty string, which Integer.valueOf rejects. Missing,
            // empty, non-numeric values such as "12a" and out-of-range values such as "3000000000"
            // therefore all return defaultVal.
            Integer.valueOf(uri.getQueryParameter(key) ?: "")
        } catch (e: Exception) {
            defaultVal
        }
    }

    fun getLong(uri: Uri?, key: String?, defaultVal: Long = 0L): Long {
        val proxy = PatchProxy.proxy(
            arrayOf(
                uri,
                key,
                defaultVal
            ), this, changeQuickRedirect, false, 16935
        )
        if (proxy.isSupported) {
            return proxy.result as Long
        }
        if (uri == null || TextUtils.isEmpty(key)) {
            return defaultVal
        }
        return try {
            // Uses the same fallback as getInt but with a 64-bit range, so "3000000000" parses,
            // while "1.5" or a missing key returns defaultVal.
            java.lang.Long.parseLong(uri.getQueryParameter(key) ?: "")
        } catch (e: Exception) {
            defaultVal
        }
    }

    fun getString(uri: Uri?, key: String?, defaultVal: String = ""): String? {
        val proxy = PatchProxy.proxy(
            arrayOf(
                uri,
                key,
                defaultVal
            ), this, changeQuickRedirect, false, 16934
        )
        if (proxy.isSupported) {
            return proxy.result as String?
        }
        if (uri == null || TextUtils.isEmpty(key)) {
            return defaultVal
        }
        return try {
            // Unlike the other getters, a missing parameter returns null, not defaultVal.
            // defaultVal only covers a null Uri, an empty key, or an exception such as the one a
            // non-hierarchical Uri throws.
            uri.getQueryParameter(key)
        } catch (e: Exception) {
            defaultVal
        }
    }

    fun getBoolean(uri: Uri?, key: String?, defaultVal: Boolean = false): Boolean {
        val proxy = PatchProxy.proxy(
            arrayOf(
                uri,
                key,
                defaultVal
            ), this, changeQuickRedirect, false, 16938
        )
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        if (uri == null || TextUtils.isEmpty(key)) {
            return defaultVal
        }
        return try {
            // The result is true for "1" or "true" in any letter case. A missing parameter is
            // null, which parseBoolean reads as false, so it yields false rather than defaultVal.
            val value = uri.getQueryParameter(key)
            "1" == value || java.lang.Boolean.parseBoolean(value)
        } catch (e: Exception) {
            defaultVal
        }
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
