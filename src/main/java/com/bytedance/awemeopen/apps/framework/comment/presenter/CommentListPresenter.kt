/*
 * Drives paged loading of a comment list: loadComments fetches from cursor 0 and loadMoreComments
 * from the stored cursor. Each response goes through handleResult, which sets translatedText on
 * every comment and reply from getTimeDescReal and updates pageIndex, cursor and hasMore. The
 * listener then hands the comments to the list base class and reports pageIndex to the view, and a
 * null response goes to that listener's onError.
 */
package com.bytedance.awemeopen.apps.framework.comment.presenter

import com.bytedance.awemeopen.apps.framework.base.mvp.list.ListPresenter
import com.bytedance.awemeopen.apps.framework.comment.display.getTimeDescReal
import com.bytedance.awemeopen.apps.framework.comment.network.CommentListRequest
import com.bytedance.awemeopen.apps.framework.comment.view.CommentIdListener
import com.bytedance.awemeopen.bizmodels.comment.Comment
import com.bytedance.awemeopen.bizmodels.comment.CommentListResponse
import com.bytedance.awemeopen.common.service.comment.CommentLoadListener

class CommentListPresenter : ListPresenter<CommentListRequest, CommentIdListener>() {
    var pageIndex = 0
    /**
     * Taken from the last non-empty response and sent by the next loadMoreComments call.
     */
    var cursor: Long = 0
    var hasMore = false

    fun loadComments(awemeId: String) {
        showLoading()
        val request = model ?: return
        request.fetchComments(awemeId, object : CommentLoadListener {

            override fun onResult(data: CommentListResponse?) {
                data ?: return onError(null)
                handleResult(data, false)
                appendList(data.comments, hasMore)
                view?.setCommentId(pageIndex.toLong())
            }

            override fun onError(e: Exception?) {
                showLoadMoreError()
            }
        })
    }

    fun loadMoreComments(awemeId: String) {
        hideLoading()
        val request = model ?: return
        request.fetchCommentsFromCursor(awemeId, cursor, object : CommentLoadListener {
            override fun onResult(data: CommentListResponse?) {
                data ?: return onError(null)
                handleResult(data, true)
                setList(data.comments.orEmpty(), hasMore)
                view?.setCommentId(pageIndex.toLong())
            }

            override fun onError(e: Exception?) {
                showError()
            }
        })
    }

    fun handleResult(data: CommentListResponse, isLoadMore: Boolean) {
        processComments(data)
        // An empty or null comment list leaves pageIndex and cursor unchanged and sets hasMore to
        // false.
        val hasComments = !data.comments.isNullOrEmpty()

        if (hasComments) {
            // pageIndex holds the response total, which both listeners pass to setCommentId.
            pageIndex = data.total
            cursor = data.cursor
            // On load-more, hasMore stays true only if both the response and the previous state
            // say so, so once it is false it stays false until a non-empty first-page load sets it
            // from data.hasMore.
            hasMore = if (isLoadMore) {
                if (data.hasMore && hasMore) {
                    true
                } else {
                    false
                }
            } else {
                data.hasMore
            }
        } else {
            hasMore = false
        }
    }

    private fun processComments(data: CommentListResponse) {
        data.comments?.forEach { comment ->
            processComment(comment)

            comment.replyComment?.forEach { reply ->
                processComment(reply)
            }
        }
    }

    private fun processComment(comment: Comment) {
        comment.translatedText = comment.getTimeDescReal()
    }
}
