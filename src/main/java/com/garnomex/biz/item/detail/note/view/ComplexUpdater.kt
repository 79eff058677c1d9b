/*
 * When a Complex changes, redraws the first DetailWorkData row with the
 * CommentPayload.firstViewType payload; the complex argument itself is never read.
 */
package com.garnomex.biz.item.detail.note.view

import com.garnomex.biz.item.detail.view.holder.CommentPayload
import com.garnomex.biz.item.detail.view.holder.DetailWorkData
import com.garnomex.commonbiz.model.Complex

/**
 * Update complex.
 */
internal fun NoteDetailFragment.onComplexChanged(complex: Complex) {
    listController?.apply {
        // Does nothing when the controller, its item list or such a row is absent.
        items?.firstOrNull { item -> item is DetailWorkData }?.let {
            updateItem(it, CommentPayload.firstViewType)
        }
    }
}
