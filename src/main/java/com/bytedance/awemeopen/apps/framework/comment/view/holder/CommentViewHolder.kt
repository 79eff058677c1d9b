/*
 * Implemented by holders that can move a ReplyButton to a new state; ReplyButtonViewHolder treats
 * the Int as that state.
 */
package com.bytedance.awemeopen.apps.framework.comment.view.holder

import com.bytedance.awemeopen.apps.framework.comment.data.ReplyButton

interface CommentViewHolder {
    fun updateReplyButtonState(replyButton: ReplyButton, position: Int)
}
