/*
 * Forwards each comment bar model the fragment receives to bindCommentBarData unchanged.
 */
package com.garnomex.biz.item.detail.note.view

import com.garnomex.biz.item.detail.note.model.NoteCommentBar

/**
 * Update comment bar
 */
internal fun NoteDetailFragment.onCommentBarChanged(bar: NoteCommentBar) {
    bindCommentBarData(bar)
}
