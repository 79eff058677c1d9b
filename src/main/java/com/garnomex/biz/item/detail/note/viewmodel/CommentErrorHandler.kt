/*
 * Reports the error code of a failed comment-list request to the item detail tracker; a null
 * exception does nothing.
 */
package com.garnomex.biz.item.detail.note.viewmodel

import com.garnomex.biz.item.detail.utils.ItemDetailTracker
import com.garnomex.lib.net.exception.BCYHttpException

object CommentErrorHandler : (BCYHttpException?) -> Unit {
    override fun invoke(ex: BCYHttpException?) {
        ex?.let { e -> ItemDetailTracker.reportCommentList(e.errorCode) }
    }

}
