/*
 * Holds the ids tied to one comment next to an optional view item. Each of the three string
 * setters first passes the new value to PatchProxy.proxy with the shared changeQuickRedirect. It
 * stores the value only when that call reports isSupported as false.
 */
package com.garnomex.biz.item.comment.model

import com.garnomex.commonbiz.comment.BaseViewComment
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class CommentInfo(
        var viewComment: BaseViewComment.CommentItem? = null,
        commentId: String = "",
        workAuthorUid: String = "",
        commentAuthorUid: String = ""
) {

    /**
     * Kotlin property initializers write the backing field directly, so constructor values skip
     * the PatchProxy check that later assignments go through.
     */
    var commentId: String = commentId
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 5903).isSupported) {
                return
            }
            field = value
        }
    var workAuthorUid: String = workAuthorUid
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 5904).isSupported) {
                return
            }
            field = value
        }
    var commentAuthorUid: String = commentAuthorUid
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 5905).isSupported) {
                return
            }
            field = value
        }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
