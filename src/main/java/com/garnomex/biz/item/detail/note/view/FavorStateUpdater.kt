/*
 * Mirrors a favor state into the comment bar's collect toggle; a null userFavored leaves the bar
 * untouched.
 */
package com.garnomex.biz.item.detail.note.view

import com.garnomex.biz.item.detail.note.model.NoteFavorState

/**
 * Update favor state.
 */
internal fun NoteDetailFragment.onFavorStateChanged(favorState: NoteFavorState) {
    favorState.userFavored?.let { userFavored ->
        // - update comment bar
        commentBar.toggleCollect(userFavored)
    }
}
