/*
 * Wraps the user's favor flag for a note in a data class with hand-written equals, hashCode and
 * toString. Each of these first asks the proxy and returns its result when isSupported, and
 * otherwise uses userFavored alone.
 */
package com.garnomex.biz.item.detail.note.model

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * userFavored is nullable, so "unknown" stays distinct from false. equals treats null, true and
 * false as three separate states.
 */
data class NoteFavorState(var userFavored: Boolean? = null) {
    override fun equals(other: Any?): Boolean {
        val result = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 6674)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (this === other) return true
        if (other !is NoteFavorState) return false
        if (userFavored != other.userFavored) return false
        return true
    }

    override fun hashCode(): Int {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 6673)
        if (result.isSupported) {
            return result.result as Int
        }
        // null hashes to 0, while true and false use Boolean.hashCode (1231 and 1237), so each of
        // the three states has its own hash.
        return userFavored?.hashCode() ?: 0
    }

    override fun toString(): String {
        val result = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 6676)
        if (result.isSupported) {
            return result.result as String
        }
        return "NoteFavorState(userFavored=$userFavored)"
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
