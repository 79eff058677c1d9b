/*
 * When a like state carries a userLike value, toggles the comment bar's praise control, then
 * redraws the first Complex row and the first NoteContent row with their own payloads; a null
 * userLike changes nothing.
 */
package com.garnomex.biz.item.detail.note.view

import com.garnomex.biz.item.detail.note.model.NoteContent
import com.garnomex.biz.item.detail.note.model.NoteLikeState
import com.garnomex.biz.item.detail.note.view.delegate.NoteDelegateTypeHolder
import com.garnomex.biz.item.detail.view.holder.FIRST
import com.garnomex.commonbiz.model.Complex

/**
 * Update like state.
 */
internal fun NoteDetailFragment.onLikeStateChanged(likeState: NoteLikeState) {
    likeState.userLike?.let { userLike ->
        // - update comment bar
        commentBar.togglePraise(userLike)
        // - update complex
        listController?.apply {
            items?.firstOrNull { item -> item is Complex }?.let {
                updateItem(it, FIRST /* Complex */)
            }
        }
        // - update content
        listController?.apply {
            // This search runs on its own, so a missing Complex row does not stop the content
            // refresh.
            items?.firstOrNull { item -> item is NoteContent }?.let {
                updateItem(it, NoteDelegateTypeHolder.typeId)
            }
        }
    }
}
