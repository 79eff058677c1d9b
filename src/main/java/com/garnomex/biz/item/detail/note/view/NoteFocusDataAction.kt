/*
 * Applies a NoteFocusData to the top bar and dialogs. Null fields are skipped, a true report-tip
 * flag shows the repost tip, and isFocus sets the follow state.
 */
package com.garnomex.biz.item.detail.note.view

import com.garnomex.biz.item.detail.note.model.NoteFocusData
import com.garnomex.commonbiz.dialog.AppScoreDialog

internal suspend fun NoteDetailFragment.runNoteFocusData(focusData: NoteFocusData) {
    focusData.showReportTip?.let {
        if (it) {
            topBarWrapper.showRepostTip()
        }
    }

    focusData.isFocus?.let {
        topBarWrapper.updateFollowState(it)
    }

    // 页面窗口有焦点时才显示评分弹窗
    if (focusData.showAppScoreDialog == true && activity?.hasWindowFocus() == true) {
        context?.let { AppScoreDialog.show(it, "item_like", this) }
    }
}
