/*
 * Re-binds the first DetailWorkData item with CommentPayload.secondViewType. It stops early if the
 * detail state has no uid, or if the controller or the item is missing.
 */
package com.garnomex.biz.item.detail.note.view

import com.garnomex.biz.item.detail.view.holder.CommentPayload
import com.garnomex.biz.item.detail.view.holder.DetailWorkData

/**
 * 详情数据带有 uid 时，刷新列表中的作品数据项
 */
internal suspend fun NoteDetailFragment.refreshWorkData() {
    val uid = viewModel?.detailState?.value?.uid ?: return
    val controller = listController ?: return
    val item = controller.items?.firstOrNull { it is DetailWorkData } ?: return
    controller.updateItem(item, CommentPayload.secondViewType)
}
