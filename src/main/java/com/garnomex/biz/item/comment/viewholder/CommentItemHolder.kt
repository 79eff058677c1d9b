/*
 * A comment row that logs an impression when the comment becomes visible and keeps its like state
 * in sync with like events sent over EventBus. The holder registers with the bus only while its
 * view is attached to a window. Each NamedFlag event is matched to this row by comment id and item
 * id before the count and animation change.
 */
package com.garnomex.biz.item.comment.viewholder

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.garnomex.biz.base.R
import com.garnomex.commonbiz.comment.BaseViewComment
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.service.model.NamedFlag
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.bytedance.article.common.impression.ImpressionManager
import com.bytedance.article.common.impression.ImpressionView
import com.bytedance.article.common.impression.OnVisibilityChangedListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CommentItemHolder(itemView: View, nextHandler: ITrackHandler) : BaseViewComment(itemView, nextHandler) {

    /**
     * Registered while the item view is attached to a window so it receives NamedFlag like events from anywhere.
     */
    init {
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Views can attach more than once, so the check keeps the holder from registering
                // twice.
                if (!EventBus.getDefault().isRegistered(this@CommentItemHolder)) {
                    EventBus.getDefault().register(this@CommentItemHolder)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                // Unregistering on detach keeps a recycled or off-screen row from reacting to
                // events.
                EventBus.getDefault().unregister(this@CommentItemHolder)
            }
        })
    }

    /**
     * Each bind shows the iv_shark view and sets a gray background before it attaches the
     * impression listener.
     */
    override fun bindImpression(commentDetail: DetailComment, impressionManager: ImpressionManager<*>) {
        val sharkView = itemView.findViewById<View>(R.id.iv_shark)
        val commentsContainer: ConstraintLayout = itemView.findViewById(R.id.comments_container)
        val commentContainer: ImpressionView = itemView.findViewById(R.id.comment_container)
        sharkView.visibility = View.VISIBLE
        commentsContainer.setBackgroundColor(context.resources.getColor(R.color.D_CustomGray))
        impressionManager.bindEventImpression(
            commentDetail.commentImpressionItem,
            commentContainer,
            OnVisibilityChangedListener { visible ->
            if (visible) {
                // Logs only when the comment becomes visible. Becoming hidden logs nothing.
                EventLogger.log(
                    this, Event.create("comment_impression")
                        .addParams("impression_type", "comment")
                        .addParams("comment_author_id", commentDetail.uid)
                        .addParams("comment_id", commentDetail.id)
                )
            }
        })
    }

    @Subscribe
    fun onLikeEvent(event: NamedFlag) {
        // With no bound comment, the event is ignored.
        val comment = item?.detailComment ?: return
        // Both checks must pass: event.value must equal the comment id, and event.name must equal
        // the item id. Empty values never match.
        if (!TextUtils2.isNonEmptyEqual(event.value, comment.id) || !TextUtils2.isNonEmptyEqual(event.name, item.itemId)) {
            //非本评论点赞
            return
        }
        comment.isUser_liked = event.enabled
        // A like adds 1 and plays the praise animation. An unlike subtracts 1 and only redraws the
        // like state.
        if (event.enabled) {
            comment.like_count = comment.like_count + 1
            startPraiseAnimation()
        } else {
            comment.like_count = comment.like_count - 1
            refreshLikeState()
        }
    }

}
