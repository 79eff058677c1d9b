/*
 * Renders one comment with up to three replies and reports when they become visible. bindData
 * passes the draft's fields to BaseViewComment, then registers the comment container and the first
 * three reply containers with the shared impression manager. The bindData that takes payloads only
 * replays the like state when a like payload is present and otherwise rebinds fully. Visibility
 * callbacks log comment_impression events, and comment visibility is also passed to listener for
 * stay-time counting.
 */
package com.calvito.bcywebview.base.view.dialog.comment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnomex.biz.base.R
import com.garnomex.commonbiz.comment.BaseViewComment
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleImpressionManager
import com.bytedance.article.common.impression.ImpressionConstraintLayout
import com.bytedance.article.common.impression.ImpressionFrameLayout
import com.bytedance.article.common.impression.ImpressionManager

class CommentViewHolder(itemView: View, private val impressionManager: SimpleImpressionManager) : ListViewHolder<CommentReplyDraft>(itemView) {
    interface ImpressionListener {
        fun onImpression(visible: Boolean)
    }

    /**
     * CommentContentDelegate sets this only when stay time is logged; when it is null,
     * onCommentVisible only logs.
     */
    var listener: ImpressionListener? = null

    private val commentContainer: ImpressionConstraintLayout =
        itemView.findViewById(R.id.comment_container)
    /**
     * Three fixed slots; bindImpressions indexes them 0 to 2, so at most three replies are
     * tracked.
     */
    private val replyContainers: Array<ImpressionFrameLayout> =
        arrayOf<ImpressionFrameLayout>(
            itemView.findViewById(R.id.reply_container_one),
            itemView.findViewById(R.id.reply_container_two),
            itemView.findViewById(R.id.reply_container_three)
        )

    private val commentView = BaseViewComment(itemView, this)

    companion object {
        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup, impressionManager: SimpleImpressionManager)
                : CommentViewHolder {
            val itemView: View = inflater.inflate(R.layout.comment_detail_item, parent, false)
            return CommentViewHolder(itemView, impressionManager)
        }
    }

    override fun bindData(data: CommentReplyDraft?) {
        super.bindData(data)
        // Null data passes nulls and false defaults, so an empty draft still binds.
        commentView.setOwnerIds(data?.text, data?.comment?.uid)
        commentView.bind(
            BaseViewComment.CommentItem(
                adapterPosition,
                data?.comment,
                data?.selected ?: false,
                data?.content,
                data?.hint,
                data?.text,
                data?.enabled ?: false,
                false
            ),
            context
        )
        bindImpressions(impressionManager, data)
    }

    override fun bindData(data: CommentReplyDraft?, payloads: MutableList<Any?>) {
        // With a like payload, a newly liked comment plays the praise animation and an unliked one
        // just refreshes its state; any other payload, including add-reply or remove-reply, does a
        // full rebind.
        if (payloads.contains(likePayload)) {
            val like = data?.comment?.isUser_liked ?: false
            if (like) {
                commentView.startPraiseAnimation()
            } else {
                commentView.refreshLikeState()
            }
        } else {
            bindData(data)
        }
    }

    private fun bindImpressions(manager: ImpressionManager<*>, data: CommentReplyDraft?) {
        // With no draft or no comment there is nothing to track.
        if (data == null) return
        val comment = data.comment ?: return
        // 绑定单条评论
        manager.bindEventImpression(
            comment.commentImpressionItem,
            commentContainer,
            ::onCommentVisible,
            2
        )

        // 绑定多条评论
        comment.comments.forEachIndexed { index, item ->
            if (index < 3) {
                // Reply i uses replyImpressionItems[i], so that list needs an entry for each of
                // the first three replies.
                manager.bindEventImpression(
                    comment.replyImpressionItems[index],
                    replyContainers[index],
                    { onReplyVisible(index, it) },
                    2
                )
            }
        }
    }

    /**
     * 评论可见变化的回调
     */
    private fun onCommentVisible(visible: Boolean) {
        if (visible) {
            // 可见的时候，打日志
            this.logCommentImpression()
        }
        // The listener gets both directions, so the delegate's counter rises and falls.
        listener?.onImpression(visible)
    }

    /**
     * 回复可见变化的回调
     */
    private fun onReplyVisible(index: Int, visible: Boolean) {
        if (visible) {
            // 可见的时候，打日志
            this.logReplyImpression(index)
        }
    }

    private fun logCommentImpression() {
        // Reads the data bound now, so a recycled holder logs its current item.
        val data = data as? CommentReplyDraft ?: return
        Event.create("comment_impression")
            .addParams("impression_type", "comment")
            .addParams("comment_author_id", data.comment?.uid)
            .addParams("comment_id", data.comment?.id)
            .addParams("relationship", getRelationship(data.comment, data.text))
            .also {
                EventLogger.log(this, it)
            }
    }

    private fun logReplyImpression(index: Int) {
        val data = data as? CommentReplyDraft ?: return
        Event.create("comment_impression")
            .addParams("impression_type", "reply")
            .addParams("comment_author_id", data.comment?.uid)
            .addParams("comment_id", data.comment?.id)
            .also {
                // The bounds check means that if the reply list has shrunk since binding, the
                // event is logged without reply fields.
                val comments = (this@CommentViewHolder.data as? CommentReplyDraft)?.comment?.comments
                if (comments != null && index < comments.size) {
                    it.addParams("reply_id", comments[index]?.id)
                        .addParams("reply_author_id", comments[index]?.uid)
                        .addParams("relationship", getRelationship(comments[index], data.text))
                }
            }
            .also {
                EventLogger.log(this, it)
            }
    }

    private fun getRelationship(comment: DetailComment?, listOwnerUid: String?): String? {
        var result: String? = null

        // Priority runs relation 2 gives "friend", then a uid equal to the list owner (the draft's
        // text) gives "host", then relation 1 gives "follow", else null; for example, the owner's
        // own comment with relation 1 yields "host".
        if (comment != null && comment.relation == 2) {
            result = "friend"
        } else if (TextUtils2.notNullEqual(comment?.uid, listOwnerUid)) {
            result = "host"
        } else if (comment != null && comment.relation == 1) {
            result = "follow"
        }

        return result
    }
}
