package com.garnomex.biz.item.detail.note.model

import com.garnomex.commonbiz.model.ExtraProperties
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * Like and favor state for a note's comment bar. Equality compares all six fields, with
 * extraProperties compared by its own equals.
 */
data class NoteCommentBar(
    var user_liked: Boolean = false,
    var like_count: Long = 0,
    var reply_count: Int = 0,
    var favor_num: Int = 0,
    var user_favored: Boolean = false,
    var extraProperties: ExtraProperties? = null) {
    override fun equals(other: Any?): Boolean {
        val result = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 6670)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (this === other) return true
        if (other !is NoteCommentBar) return false
        if (user_liked != other.user_liked) return false
        if (like_count != other.like_count) return false
        if (reply_count != other.reply_count) return false
        if (favor_num != other.favor_num) return false
        if (user_favored != other.user_favored) return false
        if (extraProperties != other.extraProperties) return false
        return true
    }

    override fun hashCode(): Int {
        val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 6669)
        if (result.isSupported) {
            return result.result as Int
        }
        // Fields are folded with a factor of 31 in declaration order. For example, liked with 5
        // likes and the rest zero or null gives ((((1*31+5)*31)*31)*31)*31 = 33246756.
        var result1 = if (user_liked) 1 else 0
        // Long.hashCode folds the high 32 bits into the low ones, so small counts hash to
        // themselves.
        result1 = 31 * result1 + like_count.hashCode()
        result1 = 31 * result1 + reply_count
        result1 = 31 * result1 + favor_num
        result1 = 31 * result1 + (if (user_favored) 1 else 0)
        result1 = 31 * result1 + (extraProperties?.hashCode() ?: 0)
        return result1
    }

    override fun toString(): String {
        val result = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 6671)
        if (result.isSupported) {
            return result.result as String
        }
        return "NoteCommentBar(user_liked=$user_liked, like_count=$like_count, reply_count=$reply_count, favor_num=$favor_num, user_favored=$user_favored, extraProperties=$extraProperties)"
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
