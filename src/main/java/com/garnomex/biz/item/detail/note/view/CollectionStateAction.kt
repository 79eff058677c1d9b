/*
 * Updates the first Complex item in the list with the SECOND payload, and returns quietly if there
 * is no controller or no Complex item.
 */
package com.garnomex.biz.item.detail.note.view

import com.garnomex.biz.item.detail.note.model.NoteCollectionState
import com.garnomex.biz.item.detail.view.holder.SECOND
import com.garnomex.commonbiz.model.Complex

internal suspend fun NoteDetailFragment.runCollectionState(state: NoteCollectionState) {
    val controller = listController ?: return
    val item = controller.items?.firstOrNull { it is Complex } ?: return
    controller.updateItem(item, SECOND)
}
