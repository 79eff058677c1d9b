/*
 * Shows the row under a comment's replies that expands, loads or collapses them, driven by the
 * bound ReplyButton's state. updateState maps 0 to an expand title with the hidden count, 1 to
 * expand-more, 2 to collapse, 3 to a spinner, and 4 to a zero-height row. Clicks go to
 * CommentListHost.onBindItem. The host calls updateReplyButtonState to change this button or
 * another one, and another one is redrawn through the adapter.
 */
package com.bytedance.awemeopen.apps.framework.comment.view.holder

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.refresh.DmtLoadingLayout
import com.bytedance.awemeopen.apps.framework.comment.CommentListHost
import com.bytedance.awemeopen.apps.framework.comment.data.ReplyButton
import com.bytedance.awemeopen.infra.util.CountFormatter
import kotlin.math.roundToInt

class ReplyButtonViewHolder(itemView: View, val callback: CommentListHost) :
    RecyclerView.ViewHolder(itemView), CommentViewHolder {

    /**
     * updateState dereferences this with !!, so bind must run before any state change.
     */
    var replyButton: ReplyButton? = null
    val replyCommentButton: LinearLayout =
        itemView.findViewById(R.id.layout_reply_comment_button)
    val loadingLayout: DmtLoadingLayout = itemView.findViewById(
        R.id.layout_reply_comment_loading
    )
    val titleView: TextView = itemView.findViewById(R.id.tv_reply_comment_title)
    val expandIcon: ImageView = itemView.findViewById(R.id.img_reply_comment_expand)
    val collapseIcon: ImageView = itemView.findViewById(R.id.img_reply_comment_collapse)
    /**
     * The height saved when the row was last hidden, used to restore it when the state leaves 4.
     * It is null until the row has been hidden once at a non-zero height.
     */
    private var shownHeight: Int? = null

    companion object {
        const val LOADING_SIZE = 28
    }

    init {
        // State 3 means loading, so taps during a load are dropped and not passed to the host.
        itemView.setOnClickListener {
            replyButton?.run {
                // ignore clicks while loading
                if (state != 3) {
                    callback.onBindItem(this, this@ReplyButtonViewHolder)
                }
            }
        }
        // LOADING_SIZE is in dp, so at density 2.0 the spinner gets 56 px.
        loadingLayout.setProgressBarInfo(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                LOADING_SIZE.toFloat(),
                Resources.getSystem().displayMetrics
            ).roundToInt()
        )
    }

    fun bind(replyButton: ReplyButton) {
        this.replyButton = replyButton
        updateState()
    }

    fun setExpandState(nextExpandState: Int) {
        replyButton?.state = nextExpandState
        updateState()
    }

    /**
     * A matching target changes state and redraws here at once. Otherwise the target model is
     * updated and its row, found by groupId, is notified so whichever holder shows it rebinds.
     */
    override fun updateReplyButtonState(targetReplyButton: ReplyButton, i: Int) {
        if (targetReplyButton == replyButton) {
            setExpandState(i)
        } else {
            targetReplyButton.changeState(i)
            val adapter = callback.getAdapter()
            val position = adapter.findReplyButtonPosition(targetReplyButton.groupId)
            if (position != -1) {
                adapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * For example, totalCount 3 with initialCount 3 leaves nothing to expand, so the state is
     * forced to 4. setExpandState re-enters updateState, which then takes the state-4 branch.
     */
    private fun updateState() {
        // nothing left to expand: hide the button
        if (replyButton!!.totalCount <= replyButton!!.initialCount &&
            replyButton!!.state != 4
        ) {
            setExpandState(4)
            return
        }
        // A holder reused from a hidden row still has height 0, so a visible state restores the
        // saved height first.
        val shown = shownHeight
        if (replyButton!!.state != 4 && shown != null && itemView.layoutParams.height == 0) {
            itemView.layoutParams.height = shown
            itemView.requestLayout()
        }
        when (replyButton!!.state) {
            0 -> {
                showExpandTitle()
            }
            1 -> {
                showExpandMore()
            }
            2 -> {
                // The loaded count becomes the total. For example, 8 loaded against initialCount 3
                // shows collapse, while 3 against 3 hides the row.
                replyButton?.totalCount = replyButton?.loadedCount!!.toLong()
                if (replyButton!!.totalCount > replyButton!!.initialCount) {
                    showCollapse()
                } else {
                    setExpandState(4)
                }
            }
            3 -> {
                showLoading()
            }
            4 -> {
                if (itemView.layoutParams.height != 0) {
                    shownHeight = itemView.layoutParams.height
                }
                itemView.layoutParams.height = 0
                itemView.requestLayout()
            }
        }
    }

    private fun showExpandTitle() {
        replyCommentButton.visibility = View.VISIBLE
        loadingLayout.visibility = View.GONE
        // Shows how many replies are still hidden; for example, totalCount 12 with loadedCount 2
        // formats 10.
        titleView.text = titleView.resources.getString(R.string.aos_reply_comment_expand).format(
            CountFormatter.formatCount(
                replyButton!!.totalCount - replyButton!!.loadedCount
            )
        )
        expandIcon.visibility = View.VISIBLE
        collapseIcon.visibility = View.GONE
    }

    private fun showExpandMore() {
        replyCommentButton.visibility = View.VISIBLE
        loadingLayout.visibility = View.GONE
        titleView.setText(R.string.aos_reply_comment_expand_more)
        expandIcon.visibility = View.VISIBLE
        collapseIcon.visibility = View.GONE
    }

    private fun showCollapse() {
        replyCommentButton.visibility = View.VISIBLE
        loadingLayout.visibility = View.GONE
        titleView.setText(R.string.aos_reply_comment_collapse)
        expandIcon.visibility = View.GONE
        collapseIcon.visibility = View.VISIBLE
    }

    private fun showLoading() {
        replyCommentButton.visibility = View.GONE
        loadingLayout.visibility = View.VISIBLE
    }
}
