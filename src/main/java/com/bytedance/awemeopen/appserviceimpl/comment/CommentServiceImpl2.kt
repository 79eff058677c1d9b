/*
 * Implements CommentRepository by forwarding comment listing, publishing and reply requests to one
 * shared CommentLoader. Each caller's listener is wrapped in a fresh config object whose lambdas
 * relay the loader's results. A String-to-Int map is held per instance, exposed by reference and
 * emptied by onComplete; nothing here adds entries.
 */
package com.bytedance.awemeopen.appserviceimpl.comment

import android.content.Context
import com.bytedance.awemeopen.appserviceimpl.ServiceRegistry
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.common.service.comment.CommentCallback
import com.bytedance.awemeopen.common.service.comment.CommentLoadListener
import com.bytedance.awemeopen.common.service.comment.CommentRepository
import com.bytedance.awemeopen.common.login.LoginService
import com.bytedance.awemeopen.domain.comment.CommentListConfig
import com.bytedance.awemeopen.domain.comment.CommentLoader
import com.bytedance.awemeopen.domain.comment.DiggConfig

class CommentServiceImpl2 : CommentRepository {
    private var commentManager: CommentLoader = CommentLoader()
    private val commentCounts = mutableMapOf<String, Int>()
    override fun onComplete() {
        commentCounts.clear()
    }

    /**
     * Returns the live map rather than a copy, so callers' writes persist until the next
     * onComplete clears them.
     */
    fun getCommentCountMap(): MutableMap<String, Int> {
        return commentCounts
    }

    // The count is taken from the aweme's statistics, not from the cached map.
    override fun getCommentCount(aweme: Aweme): Long {
        // Both a null statistics object and a null commentCount give 0.
        return aweme.statistics?.commentCount ?: 0L
    }

    override fun loadComments(context: Context, aid: String, cursor: Long, count: Int,
                              callback: CommentLoadListener) {
        // A new CommentListConfig per call keeps callbacks from different requests apart; failures
        // reach onError and items reach onResult.
        commentManager.loadCommentList(
            context, aid, cursor, count, CommentListConfig().apply {
                failCallback = { callback.onError(it) }
                itemCallback = { callback.onResult(it) }
            }
        )
    }

    override fun publishComment(context: Context, commentId: String, cid: Long, structPosition: Int,
                                publishText: String, publishContent: String, publishStruct: String,
                                publishStatus: Int, publishSource: String, imageWidth: Int?,
                                imageHeight: Int?, cover: String, callback: CommentLoadListener) {
        // All publish arguments pass through unchanged and in the same order; imageWidth and
        // imageHeight may stay null.
        commentManager.loadReplyList(
            context,
            commentId,
            cid,
            structPosition,
            publishText,
            publishContent,
            publishStruct,
            publishStatus,
            publishSource,
            imageWidth,
            imageHeight,
            cover,
            CommentListConfig().apply {
                failCallback = { callback.onError(it) }
                itemCallback = { callback.onResult(it) }
            }
        )
    }

    override fun replyToComment(context: Context, cid: String, aid: String?, structPosition: Int,
                                callback: CommentCallback?) {
        // A null aid is sent as an empty string, and because every hook uses a safe call, a null
        // callback silently drops all events.
        commentManager.diggComment(context, cid, aid.orEmpty(), structPosition, DiggConfig().apply {
            // The token is fetched each time the loader calls tokenSource; missing login info or
            // token yields an empty string.
            tokenSource = {
                ServiceRegistry.instance.getService<LoginService>(LoginService::class.java)
                    .getLoginInfo(context)?.accessToken ?: ""
            }
            onCancel = { callback?.onComplete() }
            // need login: the config signals it through onCancel; no network: through onStart
            onStart = { callback?.onFinish() }
            failCallback = { callback?.onError(it) }
            doneCallback = { callback?.onSuccess() }
        })
    }
}
