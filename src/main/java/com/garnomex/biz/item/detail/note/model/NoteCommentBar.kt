/*
 * Carries the comment-bar numbers and flags for a note: like state and count, reply count, favor
 * count and state, and extra properties. Its hand-written equals, hashCode and toString each start
 * with a proxy check that returns the proxy's result when isSupported. Otherwise equals and
 * hashCode use all six properties, in declaration order. All properties are var, so mutating a
 * stored instance changes its hash.
 */
package com.garnomex.biz.item.detail.note.model

import com.garnomex.commonbiz.model.ExtraProperties
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

data class NoteCommentBar(
    var isLiked: Boolean = false,
    var likeCount: Long = 0,
    var replyCount: Int = 0,
    var favorNum: Int = 0,
    var isUserFavored: Boolean = false,
    var extraProperties: ExtraProperties? = null) {
    override fun equals(other: Any?): Boolean {
        val result = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 6670)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (this === other) return true
        if (other !is NoteCommentBar) return false
        if (isLiked != other.isLiked) return false
        if (likeCount != other.likeCount) return false
        if (replyCount != other.replyCount) return false
        if (favorNum != other.favorNum) return false
        if (isUserFavored != other.isUserFavored) return false
        // extraProperties is compared with its own equals, so the outcome depends on how
        // ExtraProperties defines equality.
        if (extraProperties != other.extraProperties) return false
        return true
    }

    override fun hashCode(): Int {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 6669)
        if (result.isSupported) {
            return result.result as Int
        }
        // Example: all defaults give 0 at every step, so the hash is 0. isLiked true with the rest
        // at default gives 1*31^5 = 28629151.
        var result1 = if (isLiked) 1 else 0
        // likeCount is a Long, so its hashCode folds the upper and lower 32 bits together rather
        // than adding the raw value.
        result1 = 31 * result1 + likeCount.hashCode()
        result1 = 31 * result1 + replyCount
        result1 = 31 * result1 + favorNum
        result1 = 31 * result1 + (if (isUserFavored) 1 else 0)
        result1 = 31 * result1 + (extraProperties?.hashCode() ?: 0)
        return result1
    }

    override fun toString(): String {
        val result = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 6671)
        if (result.isSupported) {
            return result.result as String
        }
        return "NoteCommentBar(isLiked=$isLiked, likeCount=$likeCount, replyCount=$replyCount, favorNum=$favorNum, isUserFavored=$isUserFavored, extraProperties=$extraProperties)"
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
