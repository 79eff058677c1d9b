/*
 * Clears the comment-loading flag, then diffs the list into view.
 */
package com.garnomex.biz.item.detail.note.view

internal suspend fun NoteDetailFragment.runCommentList(list: List<Any>) {
    loadingComments = false
    diffAndUpdateItems(list)
}
