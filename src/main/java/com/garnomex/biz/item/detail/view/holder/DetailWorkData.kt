/*
 * Mutable value holder for a detail row: a Complex, item and comment type strings, and a
 * recommend-feed comment count, all with defaults. equals, hashCode and toString are written out
 * so that each first asks PatchProxy. A supported PatchProxy result is returned in place of the
 * body. equals and hashCode read the same four fields, which keeps the hashes of equal objects
 * equal.
 */
package com.garnomex.biz.item.detail.view.holder

import com.garnomex.commonbiz.model.Complex
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

data
/**
 * Every field is a var and feeds hashCode. Changing one while the object is a key in a hashed map
 * or set leaves it unfindable there.
 */
class DetailWorkData(var complex: Complex? = null,
                     var itemType: String = "",
                     var commentType: String = "",
                     var recommendFeedCommentCount: Int = 0
){
    override fun equals(other: Any?): Boolean {
        val patchResult = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 7967)
        if (patchResult.isSupported) {
            return patchResult.result as Boolean
        }
        if (this === other) return true
        if (other !is DetailWorkData) return false
        // Fields are checked in order and the first mismatch returns false. complex is compared
        // with its own equals, and two null complexes count as equal.
        return when {
            this.complex != other.complex -> {
                false
            }
            this.itemType != other.itemType -> {
                false
            }
            this.commentType != other.commentType -> {
                false
            }
            this.recommendFeedCommentCount != other.recommendFeedCommentCount -> {
                false
            }
            else -> {
                true
            }
        }
    }

    override fun hashCode(): Int {
        val patchResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 7966)
        if (patchResult.isSupported) {
            return patchResult.result as Int
        }
        // A null complex hashes to 0. Each step multiplies by 31 and adds the next field, wrapping
        // on Int overflow, so raising the count by 1 raises the hash by 1.
        var result = complex.hashCode()
        result = 31 * result + itemType.hashCode()
        result = 31 * result + commentType.hashCode()
        result = 31 * result + recommendFeedCommentCount
        return result
    }

    override fun toString(): String {
        val patchResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 7969)
        if (patchResult.isSupported) {
            return patchResult.result as String
        }
        return "DetailWorkAcgData(complex=$complex, itemType=$itemType, commentType=$commentType, recommendFeedCommentCount=$recommendFeedCommentCount)"
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
