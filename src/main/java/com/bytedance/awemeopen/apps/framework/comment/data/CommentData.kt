/*
 * Wraps one top-level comment with the replies shown under it and an optional reply button;
 * equality and hashing use only the wrapped comment.
 */
package com.bytedance.awemeopen.apps.framework.comment.data

import com.bytedance.awemeopen.bizmodels.comment.Comment

class CommentData(var comment: Comment) {
    var replies: MutableList<Comment> = mutableListOf()
    var replyFold: ReplyButton? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CommentData

        return comment == other.comment
    }

    override fun hashCode(): Int {
        return comment.hashCode()
    }
}
