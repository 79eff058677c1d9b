package com.bytedance.awemeopen.apps.framework.comment.view

import com.bytedance.awemeopen.bizmodels.comment.Comment

/**
 * Receives the like taps of the comment rows.
 */
interface CommentViewListener {
    fun onClickDigg(comment: Comment, position: Int)
}
