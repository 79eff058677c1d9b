/*
 * Lays out a comment list as comment rows, then a single loading footer, then one empty-state row
 * when emptyViewEnabled. Each position maps to a type only by comparing it with comments.size. The
 * property setters just store their value and never notify, so the caller must refresh rows
 * itself. setState and refreshEmptyView each notify only their own fixed slot. Comment rows
 * receive the optional AsyncLayoutInflater.
 */
package com.garnomex.biz.item.comment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.item.R
import com.garnomex.biz.item.comment.viewholder.CommentEmptyHolder
import com.garnomex.biz.item.comment.viewholder.LoadingFooterHolder
import com.garnomex.biz.item.detail.view.holder.CommentItemHolder
import com.garnomex.commonbiz.comment.BaseViewComment
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.commonbiz.service.detail.State
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.isNullOrEmpty

class CommentListAdapter(
    private val context: Context,
    private val trackHandler: ITrackHandler,
    private val asyncEnabled: Boolean = true,
    private val emptyViewEnabled: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list does not notify the RecyclerView, so rows change only after a separate
     * notify call.
     */
    var comments: List<DetailComment> = ArrayList()
        set(value) {
            field = value
        }

    var itemId: String = ""
        set(value) {
            field = value
        }

    var sourceId: String = ""
        set(value) {
            field = value
        }

    var itemType: String =""
        set(value) {
            field = value
        }

    /**
     * Checked only against 0 during binding. Any value above 0 highlights the last comment row.
     * For example, with 5 comments and highlightIndex 3, position 4 is flagged; with -1 or 0, no
     * row is.
     */
    var highlightIndex: Int = -1

    /**
     * Created only when asyncEnabled is true, and null otherwise. The same instance is handed to
     * every comment holder.
     */
    private val asyncInflater = if (asyncEnabled) AsyncLayoutInflater(context) else null

    private val inflater = LayoutInflater.from(context)

    /**
     * Starts as HIDE and is read only when the footer is bound.
     */
    private var state: State = State.HIDE

    companion object {
        /**
         * These values only need to differ from one another, because onCreateViewHolder treats any
         * other type as the empty row.
         */
        private const val TYPE_COMMENT = 2333
        private const val TYPE_FOOTER = 2444
        private const val TYPE_EMPTY = 2555
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_COMMENT -> CommentItemHolder(
                    inflater.inflate(R.layout.comment_item_container, parent, false), asyncInflater, context, trackHandler)
            TYPE_FOOTER -> LoadingFooterHolder(inflater.inflate(R.layout.layout_comment_footer, parent, false))
            else -> CommentEmptyHolder(inflater.inflate(R.layout.comment_empty_small_layout, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CommentItemHolder -> {
                // The eighth argument is true only for the last comment position, and only when
                // highlightIndex is above 0. The two trailing arguments are always null.
                holder.bind(BaseViewComment.CommentItem(position, comments[position], true, itemId, itemType, sourceId,
                    false, highlightIndex > 0 && position == comments.size - 1), null, null)
            }
            is LoadingFooterHolder -> {
                holder.updateState(state)
            }
            is CommentEmptyHolder -> {
                // Tells the empty holder whether the list currently has no comments.
                holder.bind(comments.isNullOrEmpty(), itemId, sourceId, itemType)
            }
        }
    }

    // Comments, then the footer, then the optional empty view
    override fun getItemCount(): Int {
        // For example, 3 comments with the empty view enabled give 5 items: positions 0–2 are
        // comments, 3 is the footer and 4 is the empty row.
        val count = comments.size + 1
        return if (emptyViewEnabled) count + 1 else count
    }

    fun setState(state: State) {
        this.state = state
        // The footer always sits at index comments.size, just after the last comment.
        notifyItemChanged(comments.size)
    }

    fun refreshEmptyView() {
        if (emptyViewEnabled) {
            // The empty row sits one past the footer. It is refreshed only when it exists, which
            // keeps the notify index inside the item count.
            notifyItemChanged(comments.size + 1)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The order of the checks matches getItemCount. Indices below the size are comments, the
        // size itself is the footer, and anything beyond is the empty row.
        return when {
            position < comments.size -> TYPE_COMMENT
            position == comments.size -> TYPE_FOOTER
            else -> TYPE_EMPTY
        }
    }

}
