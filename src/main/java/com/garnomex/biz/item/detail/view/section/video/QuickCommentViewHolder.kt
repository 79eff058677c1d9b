/*
 * Binds one list row for entering a comment, which shows a close button, a sofa icon or an inline
 * quick comment input depending on login and guide flags. Clicks and sends go to the caller's
 * callbacks. When an impression manager is present, the quick comment view reports its own
 * impression each time it becomes visible.
 */
package com.garnomex.biz.item.detail.view.section.video

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.item.R
import com.garnomex.biz.item.comment.view.QuickCommentView
import com.bytedance.article.common.impression.ImpressionManager
import com.bytedance.article.common.impression.ImpressionView
import com.bytedance.article.common.impression.OnVisibilityChangedListener
import com.bytedance.article.common.impression.SimpleImpressionItem

class QuickCommentViewHolder(itemView: View, private val impressionManager: ImpressionManager<*>?) : RecyclerView.ViewHolder(itemView) {

    private var sofaIcon: View? = itemView.findViewById(R.id.iv_sofa)
    private var closeButton: View? = itemView.findViewById(R.id.comment_close)
    private var postCommentButton: View? = itemView.findViewById(R.id.post_comment)
    private var quickComment: QuickCommentView? = itemView.findViewById(R.id.quick_comment)

    /**
     * Exactly one of the three views is shown, and notLogon wins over guide. With notLogon=true
     * and guide=true only the close button shows. With guide alone the sofa icon shows. Otherwise
     * the quick comment input shows.
     */
    fun bindActions(
            notLogon: Boolean,
            guide: Boolean,
            listener: View.OnClickListener,
            sendListener: (String?) -> Unit
    ) {
        when {
            notLogon -> {
                sofaIcon?.visibility = View.GONE
                quickComment?.visibility = View.GONE
                closeButton?.visibility = View.VISIBLE
            }
            guide -> {
                closeButton?.visibility = View.GONE
                sofaIcon?.visibility = View.VISIBLE
                quickComment?.visibility = View.GONE
            }
            else -> {
                closeButton?.visibility = View.GONE
                sofaIcon?.visibility = View.GONE
                quickComment?.visibility = View.VISIBLE
            }
        }
        // The sofa icon, the post button and the comment area all go to the same listener, so it
        // tells them apart by the clicked view; the comment area passes the quick comment view
        // itself.
        sofaIcon?.setOnClickListener(listener)
        postCommentButton?.setOnClickListener(listener)
        quickComment?.commentAreaClickListener = {
            listener.onClick(quickComment)
        }
        quickComment?.sendListener = sendListener
        // This runs on every bind, so each rebind registers the quick comment view with the
        // impression manager again.
        bindImpression()
    }

    private fun bindImpression() {
        impressionManager?.bindEventImpression(SimpleImpressionItem(), quickComment as ImpressionView, OnVisibilityChangedListener {
            handleImpressionVisible(it)
        })
    }

    /**
     * Only a change to visible reports an impression; becoming hidden does nothing.
     */
    private fun handleImpressionVisible(visible: Boolean) {
        if (visible) {
            quickComment?.reportImpression()
        }
    }
}
