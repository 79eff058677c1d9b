package com.garnomex.biz.item.detail.note.view

import com.garnomex.commonbiz.model.DetailComment

/**
 * Deliver comments.
 *
 * Comments are only delivered once the detail's uid is known.
 */
internal fun NoteDetailFragment.onCommentListChanged(commentList: List<DetailComment>) {
    // Comments that arrive before the uid is known are dropped here.
    if (viewModel?.detailState?.value?.uid != null) {
        onCommentsLoaded(commentList)
    }
}
