/*
 * Runs each CommentApi request inside an AoPool.scheduleLambda task, then passes the ApiResult to
 * a second task through enqueueLambda. That second task routes it to the callbacks held by the
 * supplied config object. The config is the only way results reach the caller: nothing is
 * returned, and null callbacks are skipped.
 */
package com.bytedance.awemeopen.domain.comment

import android.content.Context
import com.bytedance.awemeopen.infra.base.task.AoPool

class CommentLoader {

    fun loadCommentList(
        context: Context,
        aid: String,
        cursor: Long,
        count: Int,
        config: CommentListConfig
    ) {
        AoPool.scheduleLambda {
            val wrapper =
                CommentApi.fetchCommentList(
                    context,
                    aid,
                    cursor,
                    count
                )
            // Callbacks are delivered from this separately enqueued task, not from the task that
            // did the fetch.
            AoPool.enqueueLambda {
                // On success the result receiver is passed to itemCallback. On failure, a missing
                // exception is replaced by a bare RuntimeException, so failCallback never receives
                // null.
                wrapper.handle(
                    { config.itemCallback?.invoke(this) },
                    { e, _ -> config.failCallback?.invoke(e ?: RuntimeException()) }
                )
            }
        }
    }

    fun loadReplyList(
        context: Context,
        commentId: String,
        cursor: Long,
        count: Int,
        topIds: String?,
        itemId: String?,
        insertCids: String?,
        channelId: Int,
        city: String?,
        followerCount: Int?,
        isFamiliar: Int?,
        userAvatarShrink: String?,
        config: CommentListConfig
    ) {
        AoPool.scheduleLambda {
            val wrapper =
                CommentApi.fetchReplyList(
                    context,
                    commentId,
                    cursor,
                    count,
                    topIds,
                    itemId,
                    insertCids,
                    channelId,
                    city,
                    followerCount,
                    isFamiliar,
                    userAvatarShrink
                )
            AoPool.enqueueLambda {
                wrapper.handle(
                    { config.itemCallback?.invoke(this) },
                    { e, _ -> config.failCallback?.invoke(e ?: RuntimeException()) }
                )
            }
        }
    }

    fun diggComment(
        context: Context,
        cid: String,
        aid: String,
        diggType: Int,
        config: DiggConfig
    ) {
        AoPool.scheduleLambda {
            val wrapper =
                CommentApi.fetchDiggResult(context, cid, aid, diggType)
            AoPool.enqueueLambda {
                // Only completion is signalled; the parsed CommentDefaults is not passed to
                // doneCallback.
                wrapper.handle(
                    { config.doneCallback?.invoke() },
                    { e, _ -> config.failCallback?.invoke(e ?: RuntimeException()) }
                )
            }
        }
    }
}
