package com.bytedance.awemeopen.common.service.comment

import android.content.Context
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.common.service.Service2
import com.bytedance.awemeopen.common.service.callback.ActionListener

/**
 * 视频评论数据仓库，用于评论相关状态&数据的管理维护
 */
interface CommentRepository : Service2, ActionListener {

    /**
     * 查询某条视频的评论信息
     *
     * @param context Activity上下文
     * @param awemeId 视频ID
     * @param cursor 评论游标
     * @param count 本次加载的评论数目
     * @param listener 评论加载结果回调
     */
    fun loadComments(context: Context, awemeId: String,
                     cursor: Long, count: Int, listener: CommentLoadListener)


    /**
     * 发表或回复单条评论信息
     *
     * @param context Activity上下文
     * @param awemeId 视频ID
     * @param replyId 回复某条评论的ID，若为空表示是单纯的一条评论
     * @param replyToReplyId 三级评论，回复某条回复的ID
     * @param text 文本内容，若是纯图片可以为null
     * @param textExtra 评论@用户数据, JSON格式:
     * [
     *   {"start":5,"type":0,"end":11,"user_id":"...","user_name":"..."}
     * ]
     * @param stickerId 表情ID，可为null
     * @param visibilityType 可见类型：0 所有人可见 1 只有自己可见
     * @param shareId 分享者ID，这里是视频的发表人ID，可为null
     * @param imageWidth 图片宽度，可为null
     * @param imageHeight 图片高度，可为null
     * @param imageUri 图片URI，可为null
     *
     */
    fun publishComment(context: Context, awemeId: String,
                       replyId: Long, replyToReplyId: Int, text: String,
                       textExtra: String, stickerId: String, visibilityType: Int,
                       shareId: String, imageWidth: Int?, imageHeight: Int?, imageUri: String,
                       listener : CommentLoadListener)

    /**
     * 回复单条评论信息
     *
     * @param context Activity上下文
     * @param awemeId 视频ID
     * @param replyId 回复某条评论的ID，若为空表示是单纯的一条评论
     * @param replyToReplyId 三级评论，回复某条回复的ID
     * @param callback 可以为null
     */
    fun replyToComment(context: Context, awemeId: String,
                       replyId: String?, replyToReplyId: Int, callback: CommentCallback?)

    /**
     * 查询评论数量，主要用来做评论区亮点
     *
     * @param aweme 视频Model
     *
     * @return 评论数量
     */
    fun getCommentCount(aweme: Aweme): Long
}
