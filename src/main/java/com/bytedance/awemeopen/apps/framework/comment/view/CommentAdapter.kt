/*
 * Binds a flat list of Comment items to a RecyclerView that mixes top-level comments, replies and
 * reply-expansion buttons. LoadMoreAdapter supplies the footer and the mItems store.
 * getBasicItemViewType reads each item's index to choose a view type, onCreateBasicItemViewHolder
 * inflates the matching layout, and onBindBasicItemView hands the item to that holder. Every
 * holder gets the same CommentListHost callback. refreshComment and removeComment find items by
 * cid and change mItems before notifying the list.
 */
package com.bytedance.awemeopen.apps.framework.comment.view

import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.comment.CommentListHost
import com.bytedance.awemeopen.apps.framework.comment.data.ReplyButton
import com.bytedance.awemeopen.apps.framework.comment.view.holder.CommentItemViewHolder
import com.bytedance.awemeopen.apps.framework.comment.view.holder.ReplyButtonViewHolder
import com.bytedance.awemeopen.apps.framework.comment.view.holder.ReplyViewHolder
import com.bytedance.awemeopen.apps.framework.framework.loadmoreadapter.LoadMoreAdapter
import com.bytedance.awemeopen.bizmodels.comment.Comment
import kotlin.math.roundToInt

class CommentAdapter(
    var callback: CommentListHost
) : LoadMoreAdapter<Comment>() {

    /**
     * Switches on the same view type that created the holder, and the is-checks skip binding when
     * the holder class does not match. Reply-button rows are cast to ReplyButton, so an item whose
     * index is 11 must be a ReplyButton or the cast throws.
     */
    override fun onBindBasicItemView(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            CommentViewType.TYPE_REPLY -> {
                if (holder is ReplyViewHolder) {
                    val item = mItems[position]
                    holder.bind(item)
                }
            }
            CommentViewType.TYPE_REPLY_BUTTON -> {
                if (holder is ReplyButtonViewHolder) {
                    val item = mItems[position] as ReplyButton
                    holder.bind(item)
                }
            }
            else -> {
                if (holder is CommentItemViewHolder) {
                    val item = mItems[position]
                    holder.bind(item)
                }
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // the footer view type is Int.MIN_VALUE
        if (getItemViewType(position) == Int.MIN_VALUE) {
            onBindFooterViewHolder(holder)
        } else {
            // An empty payload list means a full rebind. Otherwise only the first payload is read,
            // as an Int. The value 0 makes a CommentItemViewHolder refresh part of its view, and
            // any other value or holder type leaves the row unchanged.
            if (payloads.isEmpty()) {
                onBindBasicItemView(holder, position)
            } else {
                val type = payloads[0] as Int
                if (type == 0) {
                    if (holder is CommentItemViewHolder) {
                        holder.onPartialUpdate()
                    }
                }
            }
        }
    }

    override fun onCreateBasicItemViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return when (type) {
            CommentViewType.TYPE_COMMENT -> {
                createCommentViewHolder(parent)
            }
            CommentViewType.TYPE_REPLY -> {
                createReplyViewHolder(parent)
            }
            CommentViewType.TYPE_REPLY_BUTTON -> {
                createReplyButtonViewHolder(parent)
            }
            else -> {
                createCommentViewHolder(parent)
            }
        }
    }

    private fun createCommentViewHolder(parent: ViewGroup): CommentItemViewHolder {
        val layoutId = R.layout.aos_aweme_comment_item_comment
        val contentView = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return CommentItemViewHolder(contentView, callback)
    }

    private fun createReplyViewHolder(parent: ViewGroup): ReplyViewHolder {
        val layoutId = R.layout.aos_aweme_comment_item_reply
        val contentView = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return ReplyViewHolder(contentView, callback)
    }

    private fun createReplyButtonViewHolder(parent: ViewGroup): ReplyButtonViewHolder {
        val layoutId = R.layout.aos_aweme_comment_item_reply_button
        val contentView = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return ReplyButtonViewHolder(contentView, callback)
    }

    /**
     * Scans for the first ReplyButton with a matching groupId and returns -1 when none matches or
     * there is no data. ReplyButtonViewHolder uses it to redraw a button row it is not bound to.
     */
    fun findReplyButtonPosition(groupId: Int): Int {
        getData()?.forEachIndexed { index, item ->
            if (item is ReplyButton &&
                groupId == item.groupId
            ) {
                return index
            }
        }
        return -1
    }

    /**
     * The item's index field carries its view type: 1, 2 and 11 equal the CommentViewType
     * constants. Any other value, or a missing item, defers to LoadMoreAdapter.
     */
    override fun getBasicItemViewType(position: Int): Int {
        val item = getData()?.get(position)
        val index = item?.index
        return when (index) {
            1 -> {
                CommentViewType.TYPE_COMMENT
            }
            2 -> {
                CommentViewType.TYPE_REPLY
            }
            11 -> {
                CommentViewType.TYPE_REPLY_BUTTON
            }
            else -> {
                super.getBasicItemViewType(position)
            }
        }
    }

    override fun onCreateFooterViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return super.onCreateFooterViewHolder(parent)
    }

    /**
     * Converts 45 dp to pixels with the system display metrics, for example 135 px at density 3.0.
     */
    override fun getSpacingHeight(parent: View): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            45f,
            Resources.getSystem().displayMetrics
        ).roundToInt()
    }


    /**
     * Finds the first item with this cid. When digChanged is true, its like state is flipped in
     * the model before the row is redrawn. The mItems index is passed straight to
     * notifyItemChanged, and an unknown cid does nothing.
     */
    fun refreshComment(cid: String, digChanged: Boolean) {
        if (getBasicItemCount() == 0) {
            return
        }

        val index = mItems.indexOfFirst { it.cid == cid }
        if (index != -1) {
            if (digChanged) {
                val item = mItems[index]
                toggleDiggState(item)
            }
            notifyItemChanged(index)
        }
    }

    /**
     * Only userDigged == 1 counts as liked. For example, 1 with diggCount 10 becomes 0 and 9,
     * while any other value becomes 1 and adds one.
     */
    private fun toggleDiggState(item: Comment) {
        val digged = item.userDigged == 1
        val addOrRemove = if (digged) -1 else 1
        item.userDigged = if (digged) 0 else 1
        item.diggCount += addOrRemove
    }

    interface ItemTypeConstants {

        companion object {
            const val DEFAULT = 0
        }
    }

    /**
     * Removes only the first item with this cid and notifies that position. A null or empty cid,
     * or an empty list, returns early.
     */
    fun removeComment(cid: String?) {
        if (getBasicItemCount() == 0 || cid.isNullOrEmpty()) {
            return
        }

        val index = mItems.indexOfFirst { it.cid == cid }
        if (index != -1) {
            mItems.removeAt(index)
            notifyItemRemoved(index)
        }
    }
}
