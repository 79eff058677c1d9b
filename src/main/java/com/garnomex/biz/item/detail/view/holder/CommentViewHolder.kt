/*
 * Shows one comment with up to three replies in a list. It inflates the comment layout into
 * itemView either at once or through AsyncLayoutInflater. Each bind builds a BaseViewComment over
 * the inflated content and registers impression tracking for the comment and its first three
 * replies; each of these logs a "comment_impression" event when it becomes visible. While its view
 * is attached, the holder is subscribed to EventBus and applies NamedFlag like toggles that match
 * its item and comment. In async mode the views may arrive after bindData, so binding waits until
 * contentView exists and is repeated from the inflate callback.
 */
package com.garnomex.biz.item.detail.view.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.asynclayoutinflater.view.AsyncLayoutInflater

import com.garnomex.biz.item.appbar.CommentUtils
import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.comment.BaseViewComment
import com.garnomex.commonbiz.comment.BaseViewComment.CommentItem
import com.bytedance.article.common.impression.OnVisibilityChangedListener
import com.garnomex.commonbiz.service.model.NamedFlag
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.article.common.impression.ImpressionManager
import com.bytedance.article.common.impression.ImpressionView
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CommentViewHolder (itemView: View, inflater: LayoutInflater, asyncLayoutInflater: AsyncLayoutInflater? = null,
                         private val impressionManager: ImpressionManager<*>)
    : ListViewHolder<Any>(itemView) {

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Rebuilt on every bind that has content; onNamedFlag uses it to animate or refresh the like
     * state.
     */
    private var commentView: BaseViewComment? = null

    /**
     * Assigned by either inflate path. In async mode these stay uninitialized until the callback
     * runs, which is why bindItem checks contentView first.
     */
    private lateinit var contentView: View
    private lateinit var commentImpressionView: ImpressionView
    private lateinit var replyImpressionViews:List<ImpressionView>

    init {
        if (asyncLayoutInflater != null) {

            // AsyncLayoutInflater hands the view back unattached in a later callback on the main
            // thread, so the view is added to itemView here.
            asyncLayoutInflater.inflate(R.layout.widget_comment_detail_item, itemView as ViewGroup) { view, resid, parent ->
                if (PatchProxy.proxy(arrayOf<Any?>(this, itemView, view, resid, parent), null, quickRedirect, true, 8005).isSupported) {
                    return@inflate
                }
                contentView = view
                itemView.addView(contentView)
                commentImpressionView = view.findViewById<View>(R.id.comment_container) as ImpressionView
                replyImpressionViews = listOf(
                    view.findViewById<View>(R.id.reply_container_one) as ImpressionView,
                    view.findViewById<View>(R.id.reply_container_two) as ImpressionView,
                    view.findViewById<View>(R.id.reply_container_three) as ImpressionView
                )
                // Binds whatever item arrived while inflation was running. If none has arrived
                // yet, data is null, bindItem returns, and a later bindData does the work.
                bindItem(data as CommentItem?)
            }

        } else {

            // Inflated with attachToRoot false and then added explicitly, matching the async path.
            contentView = inflater.inflate(R.layout.widget_comment_detail_item, itemView as ViewGroup, false)
            itemView.addView(contentView)
            commentImpressionView = contentView.findViewById<View>(R.id.comment_container) as ImpressionView

            replyImpressionViews = listOf(
                contentView.findViewById<View>(R.id.reply_container_one) as ImpressionView,
                contentView.findViewById<View>(R.id.reply_container_two) as ImpressionView,
                contentView.findViewById<View>(R.id.reply_container_three) as ImpressionView
            )

        }
        // Registration happens for every holder while its view is attached, so onNamedFlag must
        // ignore events for other items.
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // EventBus throws if the same subscriber registers twice, and a view can be
                // attached again after being detached.
                if (!EventBus.getDefault().isRegistered(this@CommentViewHolder)) {
                    EventBus.getDefault().register(this@CommentViewHolder)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                EventBus.getDefault().unregister(this@CommentViewHolder)
            }
        })
    }


    /**
     * A null item is ignored inside bindItem, so the previous data and views stay.
     */
    override fun bindData(data: Any?) {
        bindItem(data as CommentItem?)
    }

    fun bindItem(item: CommentItem?) {
        if (PatchProxy.proxy(arrayOf(item), this, quickRedirect, false, 8010).isSupported) {
            return
        }

        if (item == null) {
            return
        }

        // trackImpressions, the report methods and onNamedFlag read the item back from data rather
        // than taking it as a parameter.
        super.bindData(item)

        // Before async inflation finishes, only data is updated here; the inflate callback binds
        // the views later.
        if (::contentView.isInitialized) {
            commentView = BaseViewComment(contentView, nextHandler).apply {
                setOwnerIds(item.ownerId, "")
                bind(item, this@CommentViewHolder.context)
                // INVISIBLE keeps the line's space in the layout, so hiding it does not change the
                // row height.
                setBottomLineVisibility(if (item.hideBottomLine) View.INVISIBLE else View.VISIBLE)
            }

            trackImpressions()
        }
    }

    private fun trackImpressions() {
        if (PatchProxy.proxy(arrayOf(), this, quickRedirect, false, 8006).isSupported) {
            return
        }

        val commentItem = data as CommentItem? ?: return
        val coreComment = commentItem.comment ?: return
        
        // Logs only on the change to visible, not when the view leaves the screen.
        impressionManager.bindEventImpression(coreComment.commentImpressionItem, commentImpressionView, OnVisibilityChangedListener { isVisiable ->
            if (PatchProxy.proxy(arrayOf<Any>(this, (if (isVisiable) 1 else 0).toByte()), null, quickRedirect, true, 8003).isSupported) {
                return@OnVisibilityChangedListener
            }
            if (isVisiable) {
                reportCommentImpression()
            }
        })

        val replyCount:Int = coreComment.comments.size

        for (index:Int in 0 until replyCount) {
            // There are only three reply containers, so only indices 0 to 2 are bound. With five
            // replies, for example, impressions are tracked for the first three.
            if (index > 2) break
            impressionManager.bindEventImpression(coreComment.replyImpressionItems[index], replyImpressionViews[index], OnVisibilityChangedListener { isVisiable ->
                if (PatchProxy.proxy(arrayOf<Any>(this, index, (if (isVisiable) 1 else 0).toByte()), null, quickRedirect, true, 8009).isSupported) {
                    return@OnVisibilityChangedListener
                }
                if (isVisiable)
                    reportReplyImpression(index)
            })
        }

    }
    
    /**
     * Reads the comment from data when visibility changes, so it reports the currently bound item.
     */
    private fun reportCommentImpression() {
        if (PatchProxy.proxy(arrayOf(), this, quickRedirect, false, 8007).isSupported) {
            return
        }

        val commentItem = data as CommentItem? ?: return
        val comment = commentItem.comment ?: return
        // relationship comes from CommentUtils.getAuthorRole, given the item's owner id and the
        // comment.
        EventLogger.log(this, Event.create("comment_impression")
            .addParams("impression_type", "comment")
            .addParams("comment_author_id", comment.uid)
            .addParams("comment_id", comment.id)
            .addParams("relationship", CommentUtils.getAuthorRole(commentItem?.ownerId,comment)))
    }

    private fun reportReplyImpression(index: Int) {
        if (PatchProxy.proxy(arrayOf(index), this, quickRedirect, false, 8004).isSupported) {
            return
        }

        val commentItem = data as CommentItem? ?: return
        val comment = commentItem.comment ?: return
        EventLogger.log(this, Event.create("comment_impression")
            .addParams("impression_type", "reply")
            .addParams("comment_author_id", comment.uid)
            .addParams("comment_id", comment.id)
            .apply {
                // The reply list is read at report time. If index is past its end, the event is
                // still logged, but without reply fields.
                if (index < comment.comments.size) {
                    val reply = comment.comments.get(index)
                    addParams("reply_id",reply.id)
                        .addParams("reply_author_id", reply.uid)
                        .addParams("relationship", CommentUtils.getAuthorRole(commentItem?.ownerId,reply))
                }
            })
    }

    /**
     * Every attached holder receives each NamedFlag, so the checks below drop flags meant for
     * other items.
     */
    @Subscribe
    fun onNamedFlag(flag: NamedFlag) {
        if (PatchProxy.proxy(arrayOf(flag), this, quickRedirect, false, 8008).isSupported) {
            return
        }

        // A negative adapterPosition means the holder has no current position, and the flag is
        // ignored.
        if (adapterPosition < 0) {
            return
        }

        val item = data as CommentItem? ?: return
        val comment = item.comment ?: return
        // Both must match: flag.name against the item id and flag.value against the comment id.
        if (flag.name != item.itemId) {
            return
        }
        if (flag.value != comment.id) {
            return
        }
        // The shared comment model is changed in place, so a later rebind shows the new state. For
        // example, a like_count of 10 becomes 11 when enabled, or 9 when disabled.
        if (flag.enabled) {
            comment.setUser_liked(true)
            comment.like_count++
            commentView?.startPraiseAnimation()
        } else {
            comment.setUser_liked(false)
            comment.like_count--
            commentView?.refreshLikeState()
        }

    }

}
