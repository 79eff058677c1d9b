/*
 * A ListView2 of Comment items that can also be given a comment id as a Long.
 */
package com.bytedance.awemeopen.apps.framework.comment.view

import com.bytedance.awemeopen.apps.framework.base.mvp.list.ListView2
import com.bytedance.awemeopen.bizmodels.comment.Comment

interface CommentIdListener : ListView2<Comment> {
    fun setCommentId(commentId: Long)
}
