/*
 * Declares operations on a comment list kept in two forms: per-comment entries holding their
 * replies, and one flat display list of comments, replies and buttons.
 */
package com.bytedance.awemeopen.apps.framework.comment.data

import com.bytedance.awemeopen.bizmodels.comment.Comment

interface CommentList {
    fun initialize()
    fun getEntries(): List<CommentData>?
    fun getDisplayList(): List<Comment>?
    fun clear()
    fun addComments(comments: List<Comment>)
    fun getReplyList(index: Int): List<Comment>?
    fun insertReplies(index: Int, replyComments: List<Comment>)
    fun removeComments(comments: List<Comment>)
}
