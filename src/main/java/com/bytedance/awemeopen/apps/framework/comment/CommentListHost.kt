/*
 * Contract a comment list needs from its owner: the adapter, the page parameters, a callback when
 * a comment at a position is clicked, and binding of reply buttons to view holders.
 */
package com.bytedance.awemeopen.apps.framework.comment

import com.bytedance.awemeopen.apps.framework.comment.data.ReplyButton
import com.bytedance.awemeopen.apps.framework.comment.view.CommentAdapter
import com.bytedance.awemeopen.apps.framework.comment.view.holder.CommentViewHolder
import com.bytedance.awemeopen.bizmodels.comment.Comment

interface CommentListHost {

    fun getAdapter(): CommentAdapter

    val pageParam: CommentPageParam

    fun onCommentClicked(comment: Comment, position: Int)

    fun onBindItem(button: ReplyButton, holder: CommentViewHolder)
}
