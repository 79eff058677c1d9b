package com.garnomex.biz.item.detail.note.view

private suspend fun NoteDetailFragment.runCommentList(list: List<Any>) {
    // The loading flag is cleared before the list is replaced.
    setLoadingComments(false)
    updateCommentList(list)
}
