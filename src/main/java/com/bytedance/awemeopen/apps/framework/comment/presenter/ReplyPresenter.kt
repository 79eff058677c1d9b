/*
 * Drives the reply-expansion button under a comment, moving it between collapsed, partly loaded,
 * fully loaded and loading states. A click first pages up to three replies from the locally held
 * reply list. Only when there is nothing local to show does it request more from the model, where
 * postComment is used from the collapsed state and postReply from the partly loaded state.
 * onReplyLoaded then stamps time text on each result, drops replies already held, appends the rest
 * to the view and sets the button state from the response's hasMore and total.
 */
package com.bytedance.awemeopen.apps.framework.comment.presenter

import com.bytedance.awemeopen.apps.framework.base.mvp.BasePresenter
import com.bytedance.awemeopen.apps.framework.comment.CommentPageParam
import com.bytedance.awemeopen.apps.framework.comment.data.CommentList
import com.bytedance.awemeopen.apps.framework.comment.data.ReplyButton
import com.bytedance.awemeopen.apps.framework.comment.display.getTimeDescReal
import com.bytedance.awemeopen.apps.framework.comment.network.CommentPostRequest
import com.bytedance.awemeopen.apps.framework.comment.view.CommentListView
import com.bytedance.awemeopen.apps.framework.comment.view.holder.CommentViewHolder
import com.bytedance.awemeopen.apps.framework.utils.TypeConvertUtils
import com.bytedance.awemeopen.bizmodels.comment.Comment
import com.bytedance.awemeopen.bizmodels.comment.CommentListResponse
import com.bytedance.awemeopen.common.service.comment.CommentLoadListener
import kotlin.math.min

class ReplyPresenter(private var mPageParam: CommentPageParam,
                     private var mDataManager: CommentList) : BasePresenter<CommentPostRequest, CommentListView>() {
    fun onReplyButtonClick(replyButton: ReplyButton, viewHolder: CommentViewHolder) {
        // A fresh ReplyAction is created per click; it keeps the button and holder for the
        // asynchronous callbacks.
        ReplyAction(replyButton, viewHolder).execute()
    }

    private inner class ReplyAction(val replyButton: ReplyButton, val viewHolder: CommentViewHolder) {
        // 状态：0 收起，1 还有更多，2 已全部加载，3 加载中
        fun execute() {
            // Clicks while a request is in flight are ignored so the same page is not requested
            // twice.
            if (replyButton.state == 3) {
                return
            }
            if (replyButton.state == 0) {
                if (loadItems(3)) {
                    postReply()
                }
            } else if (replyButton.state == 1) {
                if (loadItems(3)) {
                    postSubReply()
                }
            } else if (replyButton.state == 2) {
                // Collapsing asks the view to update with the replies from offset to the end, and
                // resets loadedCount to offset so the next expand pages from there again.
                val currentList = mDataManager.getReplyList(replyButton.position)
                if (currentList != null && replyButton.offset >= 0 && replyButton.offset <= currentList.size) {
                    val subList = currentList.subList(min(replyButton.offset, currentList.size), currentList.size)
                    view?.updateItems(replyButton.position, subList)
                    replyButton.loadedCount = replyButton.offset
                }
                viewHolder.updateReplyButtonState(replyButton, 0)
            }
        }

        /**
         * Returns false when it served replies from the local list and true when the caller should
         * go to the network.
         */
        private fun loadItems(count: Int): Boolean {
            val currentList = mDataManager.getReplyList(replyButton.position)
            // Local paging happens only when the button reports no more on the server and some
            // cached replies are not yet shown.
            if (currentList != null && !replyButton.hasMore && replyButton.loadedCount < currentList.size) {
                val from = replyButton.loadedCount
                // With 5 cached replies and loadedCount 3, this shows items 3 and 4, sets
                // loadedCount to 5 and moves the button to state 2.
                val to = min(replyButton.loadedCount + count, currentList.size)
                view?.addItems(replyButton.position, currentList.subList(from, to))
                replyButton.loadedCount = to
                if (replyButton.loadedCount >= currentList.size) {
                    viewHolder.updateReplyButtonState(replyButton, 2)
                } else {
                    viewHolder.updateReplyButtonState(replyButton, 1)
                }
                return false
            }
            return true
        }

        private fun postReply() {
            // Loading state is set before the request so repeated clicks hit the early return in
            // execute.
            viewHolder.updateReplyButtonState(replyButton, 3)
            model?.postComment(replyButton.commentId, replyButton.topIds, replyButton.cursor,
                    mPageParam.awemeId, "", TypeConvertUtils.parseInt(mPageParam.eventType),
                    "", mPageParam.statisticsCount ?: 0, mPageParam.commentAllowed ?: 0,
                    object : CommentLoadListener {
                        override fun onResult(data: CommentListResponse?) {
                            // A null response is handled as an error, restoring the collapsed
                            // state.
                            data ?: return onError(null)
                            onReplyLoaded(data, false)
                        }

                        override fun onError(e: Exception?) {
                            viewHolder.updateReplyButtonState(replyButton, 0)
                        }
                    })
        }

        private fun postSubReply() {
            viewHolder.updateReplyButtonState(replyButton, 3)
            model?.postReply(replyButton.commentId, replyButton.topIds, replyButton.cursor,
                    mPageParam.awemeId, "", TypeConvertUtils.parseInt(mPageParam.eventType),
                    "", mPageParam.statisticsCount ?: 0, mPageParam.commentAllowed ?: 0,
                    object : CommentLoadListener {
                        override fun onResult(data: CommentListResponse?) {
                            data ?: return onError(null)
                            onReplyLoaded(data, true)
                        }

                        override fun onError(e: Exception?) {
                            // On failure the button returns to state 1 so the user can retry
                            // loading more.
                            viewHolder.updateReplyButtonState(replyButton, 1)
                        }
                    })
        }

        /**
         * The list is filtered in place through its iterator so removal during the loop does not
         * break iteration; matching relies on Comment equality.
         */
        private fun removeExisting(list: MutableList<Comment>) {
            val existing = mDataManager.getReplyList(replyButton.position)
            if (existing != null) {
                val iter = list.iterator()
                while (iter.hasNext()) {
                    if (existing.contains(iter.next())) {
                        iter.remove()
                    }
                }
            }
        }

        fun onReplyLoaded(data: CommentListResponse, fromNet: Boolean) {
            // Time strings are filled in first, so getTimeDesc later returns them without
            // recomputing.
            formatAll(data)
            if (data.comments == null || data.comments!!.isEmpty()) {
                data.hasMore = false
            }
            val list: MutableList<Comment>? = data.comments?.toMutableList()
            val cursor = data.cursor
            val hasMore = data.hasMore
            val total = data.total
            if (list == null || list.isEmpty()) {
                // For an empty page, cursor and hasMore are stored only for results from
                // postComment, not from postReply.
                if (!fromNet) {
                    replyButton.cursor = cursor
                    replyButton.hasMore = hasMore
                }
                if (hasMore) {
                    viewHolder.updateReplyButtonState(replyButton, 1)
                } else {
                    viewHolder.updateReplyButtonState(replyButton, 2)
                }
            } else {
                // Duplicates are removed before counting, so replyCount reflects only the new
                // replies added.
                removeExisting(list)
                replyButton.total = total
                replyButton.cursor = cursor
                replyButton.replyCount = list.size
                // loadedCount is not changed here; with total 10, loadedCount 3 and hasMore true,
                // the button stays at state 1.
                replyButton.hasMore = hasMore && total > replyButton.loadedCount
                view?.addItems(replyButton.position, list)
                if (replyButton.hasMore) {
                    viewHolder.updateReplyButtonState(replyButton, 1)
                } else {
                    viewHolder.updateReplyButtonState(replyButton, 2)
                }
            }
        }

        private fun formatAll(response: CommentListResponse) {
            if (response.comments != null) {
                for (comment in response.comments!!) {
                    // Both top-level comments and their nested replies get a freshly computed time
                    // string, replacing any cached value.
                    applyTimeDesc(comment)
                    if (comment.replyComment != null) {
                        for (reply in comment.replyComment!!) {
                            applyTimeDesc(reply)
                        }
                    }
                }
            }
        }

        private fun applyTimeDesc(comment: Comment) {
            comment.translatedText = comment.getTimeDescReal()
        }
    }
}
