package com.garnomex.biz.item.detail.note.model

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * userLike is nullable, so an unknown like state stays distinct from false.
 */
data class NoteLikeState(
    var userLike: Boolean? = null
) {
    override fun equals(other: Any?): Boolean {
        // A supported proxy result takes the place of the checks below. Otherwise equality depends
        // only on userLike.
        val patchProxyResult = PatchProxy.proxy(arrayOf(other), this, redirector, false, 6685)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        if (this === other) return true
        if (other !is NoteLikeState) return false

        if (userLike != other.userLike) return false

        return true
    }

    override fun hashCode(): Int {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, redirector, false, 6683)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Int
        }
        // Null hashes to 0, which agrees with equals treating two nulls as equal.
        return userLike?.hashCode() ?: 0
    }

    override fun toString(): String {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, redirector, false, 6686)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String
        }
        return "NoteLikeState(userLike=$userLike)"
    }

    companion object {
        @JvmField
        var redirector: ChangeQuickRedirect? = null
    }
}
