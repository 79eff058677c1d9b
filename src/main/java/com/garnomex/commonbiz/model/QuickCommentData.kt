/*
 * Holds the quick_reply strings in a data class whose equals, hashCode and toString are written
 * out by hand, so that each one can first ask PatchProxy.proxy for a result. When that result
 * reports isSupported, its value is cast to the method's return type and returned. Otherwise the
 * method compares, hashes or prints commentList.
 */
package com.garnomex.commonbiz.model

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.annotations.SerializedName

data class QuickCommentData(
    @SerializedName("quick_reply")
    val commentList: List<String>
) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun equals(other: Any?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 19846)
        if (result.isSupported) return result.result as Boolean
        if (this === other) return true
        if (other !is QuickCommentData) return false

        // List equality is element by element, so two instances with the same strings in the same
        // order are equal even when the lists are different objects.
        if (commentList != other.commentList) return false

        return true
    }

    override fun hashCode(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 19845)
        if (result.isSupported) return result.result as Int
        return commentList.hashCode()
    }

    override fun toString(): String {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 19848)
        if (result.isSupported) return result.result as String
        return "QuickCommentData(commentList=$commentList)"
    }
}
