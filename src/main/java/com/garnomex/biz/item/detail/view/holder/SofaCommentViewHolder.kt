/*
 * Binds the row below the comments from CommentBottomData by choosing which of the closed notice,
 * sofa, recommend feed, quick comment box and show-all link are visible. A full bind sets the
 * closed state or runs bindCommentState, then sets the content container's visibility and rewires
 * the click listeners and quick-comment impression. A payload bind whose first payload equals
 * ViewTypes.viewType reruns only the state and container visibility. Every method first asks
 * PatchProxy and uses its supported result instead of its body.
 */
package com.garnomex.biz.item.detail.view.holder

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.garnomex.biz.item.R
import com.garnomex.biz.item.comment.view.QuickCommentView
import com.garnomex.biz.item.detail.view.CommentDetailActivity
import com.garnomex.biz.item.event.EventCenter
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.widget.utilbar.ItemTypePair
import com.garnomex.lib.list.ListContext
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.article.common.impression.ImpressionManager
import com.bytedance.article.common.impression.ImpressionView
import com.bytedance.article.common.impression.OnVisibilityChangedListener
import com.bytedance.article.common.impression.SimpleImpressionItem
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.greenrobot.eventbus.EventBus

class SofaCommentViewHolder(
    itemView: View,
    private val impressionManager: ImpressionManager<*>?
) :
    ListViewHolder<Any>(itemView) {

    /**
     * Each lookup assigns to a non-null type, so the layout must contain every one of these ids or
     * construction fails.
     */
    private val sofaView: View = itemView.findViewById(R.id.iv_sofa)

    private val showAllContainer: View = itemView.findViewById(R.id.comment_bottom_show_all)

    private val showAllReplyText: TextView = itemView.findViewById(R.id.show_all_reply)

    private val contentContainer: View = itemView.findViewById(R.id.rela_container)

    private val sofaRecommendView: View = itemView.findViewById(R.id.sofa_recommend_feed)

    private val postCommentText: TextView = itemView.findViewById(R.id.post_comment)

    private val closeView: View = itemView.findViewById(R.id.comment_close)

    private val sofaContainer: View = itemView.findViewById(R.id.sofa_container)

    private val quickCommentView: QuickCommentView = itemView.findViewById(R.id.quick_comment)

    override fun bindData(data: Any?) {
        // Both bindData overloads cast unconditionally, so any other data type throws.
        data as CommentBottomData
        bindItem(data)
    }

    override fun bindData(data: Any?, payloads: MutableList<Any>) {
        data as CommentBottomData
        bindItemWithPayloads(data, payloads)
    }


    fun bindItem(data: CommentBottomData) {
        if (PatchProxy.proxy(arrayOf(data), this, changeQuickRedirect, false, 7920).isSupported) return

        super.bindData(data)
        //作品评论被禁用
        if (data.complex?.extraProperties?.itemCommentDisabled == true) {
            // Comments disabled: only the closed notice is shown, and sofaContainer is left as it
            // was.
            closeView.visibility = View.VISIBLE
            showAllContainer.visibility = View.GONE
            sofaView.visibility = View.GONE
            sofaRecommendView.visibility = View.GONE
            quickCommentView.visibility = View.GONE
        } else {
            bindCommentState(data)
        }
        // Both branches reach this check. For example, commentCount -1 hides the container, while
        // 0 shows it.
        contentContainer.visibility = if (data.commentCount < 0) View.GONE else View.VISIBLE
        bindListeners()
        bindImpression2()
    }

    fun bindItemWithPayloads(data: CommentBottomData, payloads: MutableList<Any>) {
        if (PatchProxy.proxy(arrayOf(data, payloads), this, changeQuickRedirect, false, 7924).isSupported) return

        // The partial path skips the disabled-comment check and the listener and impression
        // rebinding. An empty payload list, or any other first value, falls back to a full
        // bindItem.
        if (payloads.isNotEmpty()
            && payloads[0] is Int
            && payloads[0] == ViewTypes.viewType
        ) {
            bindCommentState(data)
            contentContainer.visibility = if (data.commentCount < 0) View.GONE else View.VISIBLE
        } else {
            bindItem(data)
        }
    }

    private fun bindListeners() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 7922).isSupported) return
        // One listener serves the sofa, the post-comment text and the quick comment area. It reads
        // the holder's data at click time and posts the item id, which is null when complex is
        // null.
        val listener = View.OnClickListener {
            val complex = (data as CommentBottomData).complex
            EventBus.getDefault().post(
                ItemTypePair(
                    complex?.item_id,
                    "bottom_action_go_comment_and_edit"
                )
            )
        }
        sofaView.setOnClickListener(listener)
        postCommentText.setOnClickListener(listener)
        quickCommentView.commentAreaClickListener = { listener.onClick(quickCommentView) }
        // A null quick comment is dispatched as an empty string.
        quickCommentView.sendListener = {
            EventCenter.dispatch("send_quick_comment", it.orEmpty())
        }
    }

    private fun bindImpression2() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 7921).isSupported) return
        // Skipped when no impression manager was given. The cast requires QuickCommentView to be
        // an ImpressionView.
        impressionManager?.bindEventImpression(
            SimpleImpressionItem(),
            quickCommentView as ImpressionView,
            OnVisibilityChangedListener {
                if (it) {
                    quickCommentView.reportImpression()
                }
            }
        )
    }

    private fun bindCommentState(data: CommentBottomData) {
        if (PatchProxy.proxy(arrayOf(data), this, changeQuickRedirect, false, 7923).isSupported) return
        // A zero total hides sofaContainer and returns early, leaving every other view as it was.
        if (data.commentCount == 0) {
            sofaContainer.visibility = View.GONE
            return
        }
        val complex = data.complex ?: return
        val self = SessionManager.getInstance().isSelf(complex.uid)
        if (data.commentListSize == 0) { //评论列表为空
            // Own work with no listed comments: commentCount 5 shows the recommend feed, while -1
            // shows the sofa. Other users' works get the quick comment box instead.
            if (self) { //是本人作品
                sofaRecommendView.visibility =
                    if (data.commentCount > 0) View.VISIBLE else View.GONE
                sofaView.visibility = if (data.commentCount > 0) View.GONE else View.VISIBLE
                quickCommentView.visibility = View.GONE
            } else {
                quickCommentView.visibility = View.VISIBLE
                sofaView.visibility = View.GONE
                sofaRecommendView.visibility = View.GONE
            }
            showAllContainer.visibility = View.GONE
        } else {
            quickCommentView.visibility = View.GONE
            sofaView.visibility = View.GONE
            sofaRecommendView.visibility = View.GONE
            if (data.commentCount > 0) { //评论总数可见
                // For example, reply_count 12 with commentCount 10 shows the link with 12, while
                // equal counts hide it. A negative commentCount skips this block.
                if (complex.reply_count > data.commentCount) {
                    showAllContainer.visibility = View.VISIBLE
                    showAllReplyText.text = showAllReplyText.context.getString(
                        R.string.check_all_reply, complex.reply_count
                    )

                    // Opens the detail only when an Activity is found, either as the holder's
                    // context or as ListContext.baseContext. Otherwise the click does nothing.
                    showAllReplyText.setOnClickListener {
                        if (context is Activity) {
                            CommentDetailActivity.launch(
                                context as Activity,
                                complex.reply_count,
                                complex,
                                data.commentCount
                            )
                        } else if (context is ListContext) {
                            (context as ListContext).baseContext.takeIf { it is Activity }
                                ?.let {
                                    CommentDetailActivity.launch(
                                        it as Activity,
                                        complex.reply_count,
                                        complex,
                                        data.commentCount
                                    )
                                }
                        }
                    }
                } else {
                    showAllContainer.visibility = View.GONE
                }
            }
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
