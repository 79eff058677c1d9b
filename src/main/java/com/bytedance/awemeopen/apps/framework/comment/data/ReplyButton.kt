package com.bytedance.awemeopen.apps.framework.comment.data

import com.bytedance.awemeopen.bizmodels.comment.Comment

/**
 * The "more replies" row under a comment whose server total exceeds the replies embedded with it.
 * parentIndex (also its position and group) is the comment's entry in the comment list; offset is
 * the number of embedded replies, which stay shown when the replies collapse.
 * State: 0 collapsed, 1 more to load, 2 all loaded, 3 loading. It sits in the comment list as a
 * row of its own (index 11, CommentViewType.TYPE_REPLY_BUTTON).
 */
class ReplyButton(comment: Comment, val parentIndex: Int) : Comment() {

    init {
        index = 11
        // Comments are equal by cid: each button gets its own, derived from its parent's.
        cid = "reply_button_" + comment.cid
    }

    val commentId: String = comment.cid ?: ""

    /** The ids of the embedded replies, which the server leaves out of the next page. */
    val topIds: String = comment.replyComment.orEmpty().joinToString(",") { it.cid ?: "" }

    val offset: Int = comment.replyComment?.size ?: 0

    var position: Int = parentIndex

    val groupId: Int = parentIndex

    var state: Int = 0

    var loadedCount: Int = offset

    /** The replies shown so far, as the reply presenter sets it after a page: the loaded count. */
    var replyCount: Int
        get() = loadedCount
        set(value) {
            loadedCount = value
        }

    var total: Int = comment.replyCommentTotal.toInt()

    var cursor: Long = offset.toLong()

    var hasMore: Boolean = true

    /** The server's reply total, as the button's holder reads and lowers it. */
    var totalCount: Long
        get() = total.toLong()
        set(value) {
            total = value.toInt()
        }

    /** The embedded replies, shown before any expand. */
    val initialCount: Int
        get() = offset

    fun changeState(state: Int) {
        this.state = state
    }
}
