/*
 * Carries what the comment list needs for one item: the optional Aweme, an event type, an input
 * flag and an optional comment-count LiveData, all set through chainable setters.
 */
package com.bytedance.awemeopen.apps.framework.comment

import androidx.lifecycle.LiveData
import com.bytedance.awemeopen.bizmodels.feed.Aweme

// 评论列表使用到的参数
class CommentPageParam(val aweme: Aweme? = null) {
    var eventType: String = ""
        private set
    var showInput: Boolean = false
        private set

    private var commentCountLiveData : LiveData<Int>? = null

    fun getCommentCountLiveData() = commentCountLiveData

    fun setEventType(eventType: String): CommentPageParam {
        this.eventType = eventType
        return this
    }

    fun setShowInput(showInput: Boolean): CommentPageParam {
        this.showInput = showInput
        return this
    }

    fun setCommentCountLiveData(commentDataListener: LiveData<Int>): CommentPageParam{
        this.commentCountLiveData = commentDataListener
        return this
    }

    /**
     * Falls back to an empty string when there is no aweme.
     */
    val awemeId get() = aweme?.awemeId ?: ""

    val statisticsCount get() = aweme?.author?.fanCount

    /**
     * Maps isFamiliar to 1 or 0, or to null when there is no aweme or no flag value.
     */
    val commentAllowed get() = aweme?.isFamiliar?.let{ if(it) 1 else 0 }
}
