/*
 * The three page states passed to CommentListCallback.onStateChange.
 */
package com.garnomex.commonbiz.service.detail

/**
 * 页面状态
 *
 */
enum class State {
    HIDE,
    LOADING,
    FINISH_EMPTY
}
