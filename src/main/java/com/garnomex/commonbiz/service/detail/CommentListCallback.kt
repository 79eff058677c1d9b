package com.garnomex.commonbiz.service.detail

import com.garnomex.commonbiz.model.DetailComment

/**
 * 评论列表的callback
 *
 */
interface CommentListCallback {

    /**
     * 页面状态变化
     * @param state state
     */
    fun onStateChange(state: State)

    /**
     * 头部评论数据加载完成
     */
    fun onCommentsLoaded(
        comments: List<DetailComment>?,
        groupId: String,
        type: String,
        sorts: String,
        replyLength: Int
    )

    /**
     * 更多评论数据加载完成
     */
    fun onMoreCommentsLoaded(
        comments: List<DetailComment>?,
        groupId: String,
        type: String,
        sorts: String,
        replyLength: Int
    )

}
