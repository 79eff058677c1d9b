/*
 * Binds every CommentReplyDraft item to a CommentViewHolder row and keeps each bound comment in
 * step with global events. All holders share one impression manager. When logImpressionStay is
 * set, each holder's comment visibility changes feed one shared counter, and the time from the
 * first visible comment until none remain is logged as a stay-time event. onGlobalEvent matches
 * like, delete, add-reply and remove-reply events against the item's hint and comment id. It
 * changes the comment in place, then asks the controller to remove the row or refresh it with a
 * payload from CommentUpdateTypes.
 */
package com.calvito.bcywebview.base.view.dialog.comment

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.service.model.CommentPayload
import com.garnomex.commonbiz.service.model.ItemCommentPayload
import com.garnomex.commonbiz.service.model.NamedFlag
import com.garnomex.commonbiz.service.model.ReplyCommentPayload
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.utils.CollectionUtils
import com.garnomex.lib.list.SimpleDelegate
import com.garnomex.lib.list.SimpleImpressionManager
import com.bytedance.common.utility.Logger

class CommentContentDelegate @JvmOverloads constructor(
    private val logImpressionStay: Boolean = false,
) : SimpleDelegate<CommentReplyDraft, CommentViewHolder>() {

    companion object {
        private const val TAG = "CommentContentDelegate"
    }

    /**
     * Shared by every holder this delegate creates, so visibility tracking for the whole list goes
     * through one manager.
     */
    var impressionManager = SimpleImpressionManager()

    /**
     * 评论曝光个数
     */
    var impressionCount: Int = 0
    /**
     * -1 means no stay period has begun; it is set when impressionCount moves from 0 to 1.
     */
    private var stayStartTime = -1L

    /**
     * Takes every item at any position, so this delegate renders the whole list.
     */
    override fun accept(data: CommentReplyDraft, position: Long): Boolean {
        return true
    }

    /*
     * 正常情况下，当加载评论列表数据一个item accept一个ViewHolder来显示
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommentViewHolder {
        val holder = CommentViewHolder.create(inflater, parent, impressionManager)
        if (logImpressionStay) {
            holder.listener = object : CommentViewHolder.ImpressionListener {
                override fun onImpression(visible: Boolean) {
                    // The earlier value marks the 0-to-1 edge: going from 0 to 1 starts the timer,
                    // while going from 1 to 2 does not.
                    val before = impressionCount
                    impressionCount = if (visible) {
                        impressionCount + 1
                    } else {
                        impressionCount - 1
                    }
                    if (Logger.debug()) {
                        Logger.d(TAG, "impressionCount: $impressionCount")
                    }
                    if (before == 0 && impressionCount == 1) {
                        // 只能为0到1的时记录开始时间
                        stayStartTime = System.currentTimeMillis()
                    }
                    // Reports when the count drops back to 0 after a start was recorded; for
                    // example, a start at 1000 ms and a drop at 4500 ms logs stay_time 3500.
                    if (stayStartTime > 0 && impressionCount == 0) {
                        // 只能为1到0时记录上报
                        val event = Event.create("comment_section_impression_staytime")
                            .addParams("stay_time", System.currentTimeMillis() - stayStartTime)
                        EventLogger.log(holder, event)
                    }
                }
            }
        }
        return holder
    }

    override fun onGlobalEvent(data: CommentReplyDraft?, event: Any?) {
        // Items without a comment ignore every event.
        val comment = data?.comment ?: return
        when (event) {
            is NamedFlag -> {
                // A like event matches when its name equals the item's hint and its value equals
                // the comment id; enabled adds one like and disabled removes one.
                if (event.name == data.hint && event.value == comment.id) {
                    comment.isUser_liked = event.enabled
                    comment.like_count += if (!event.enabled) -1 else 1
                    controller.updateItem(data, likePayload)
                }
            }
            is ItemCommentPayload -> {
                if (event.itemId == data.hint && event.content.id == comment.id) {
                    // 删除评论/回复
                    controller.removeItem(data)
                }
            }
            is ReplyCommentPayload -> {
                if (event.itemId == data.hint && event.replyId == comment.id && event.replyData != null) {
                    comment.comments_count += 1
                    // Creates and stores an empty reply list when the comment has none, so the new
                    // reply has somewhere to go.
                    val comments = comment.comments ?: arrayListOf<DetailComment>().also { comment.comments = it }
                    // Inserted at index 0 so the newest reply shows first.
                    comments.add(0, event.replyData ?: return)
                    controller.updateItem(data, addReplyPayload)
                }
            }
            is CommentPayload -> {
                if (event.content != null && event.itemId == data.hint && event.commentId == comment.id) {
                    // The count is lowered only when both the count and the reply list are
                    // non-empty.
                    if (comment.comments_count > 0 && !CollectionUtils.nullOrEmpty(comment.comments)) {
                        comment.comments_count -= 1
                        // Returning straight after remove stops the for-each loop from stepping
                        // over the list it just changed, which would throw
                        // ConcurrentModificationException.
                        for (reply in comment.comments) {
                            if (reply.id == event.content?.id) {
                                comment.comments.remove(reply)
                                controller.updateItem(data, removeReplyPayload)
                                return
                            }
                        }
                    }
                }
            }
        }
    }
}
