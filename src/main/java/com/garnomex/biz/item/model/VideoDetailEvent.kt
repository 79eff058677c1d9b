/*
 * Gathers the string names of video detail events as compile-time constants, so all code can refer
 * to one shared spelling.
 */
package com.garnomex.biz.item.model

object VideoDetailEvent {

    /**
     * Three values mark the drag-to-finish stages: begin, cancel and finished.
     */
    const val DRAG_TO_FINISH_BEGIN = "vd_event_drag_to_finish_begin"
    const val DRAG_TO_FINISH_CANCEL = "vd_event_drag_to_finish_cancel"
    const val DRAG_TO_FINISH_FINISHED = "vd_event_drag_to_finish_finished"

    const val APP_BAR_SCROLL = "vd_event_app_bar_scroll"
    const val EDIT_COMMENT = "vd_event_edit_comment"
    const val TOGGLE_RECOMMEND_USER = "vd_event_toggle_recommend_user"
    const val GO_TO_COMMENT = "vd_event_go_to_comment"
    const val UPDATE_HOT_COMMENT = "vd_event_update_hot_comment"
    const val BOTTOM_SHADOW_CLICKED = "vd_event_bottom_shadow_clicked"
    const val REFRESH = "vd_event_refresh"
    const val FINISH = "vd_event_finish"
    const val COMMENT_COUNT_CHANGED = "vd_event_comment_count_changed"
    const val UPDATE_OVER_TYPE = "vd_event_update_over_type"
    const val UPDATE_RECOMMEND = "vd_event_update_recommend"
    const val COMMENT_SORT = "vd_event_comment_sort"
    /**
     * Unlike the others, this value has no event part after the vd_ prefix.
     */
    const val FIRST_FRAME_RENDERED = "vd_first_frame_rendered"
}
