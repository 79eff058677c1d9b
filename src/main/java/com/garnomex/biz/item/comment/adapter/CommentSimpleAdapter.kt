/*
 * Shows a flat list of reply comments, with one ReplyCommentViewHolder for each entry in comments.
 * The string fields are read only at bind time, where they are copied into each row's CommentItem
 * and CommentInfo. Changes to them therefore appear only when rows are rebound. Creating and
 * binding go through open hooks for subclasses, and every row reports the shared listViewType.
 */
package com.garnomex.biz.item.comment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.base.R
import com.garnomex.biz.item.comment.model.CommentInfo
import com.garnomex.biz.item.comment.viewholder.ReplyCommentViewHolder
import com.garnomex.commonbiz.comment.BaseViewComment
import com.garnomex.commonbiz.model.DetailComment
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.recycleview.AbsTrackAdapter
import com.garnomex.lib.base.utils.safeGet
import com.bytedance.article.common.impression.ImpressionManager

open class CommentSimpleAdapter(
    private val context: Context,
    private var impressionManager: ImpressionManager<*>? = null
) : AbsTrackAdapter<RecyclerView.ViewHolder>() {

    /**
     * This is open so subclasses can supply the list. Assigning it does not notify the
     * RecyclerView.
     */
    open var comments: List<DetailComment> = ArrayList()
    var userId: String = ""
    var itemId: String = ""
    var itemType: String =""
    var groupId: String = ""
    var parentId: String = ""
    var sourceId: String = ""

    override fun handleTrackEvent(event: Event?) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindCommentHolder(holder as ReplyCommentViewHolder, position)
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createCommentHolder(group, viewType)
    }

    open fun createCommentHolder(parent: ViewGroup, @Suppress("UNUSED_PARAMETER") viewType: Int): ReplyCommentViewHolder {
        return ReplyCommentViewHolder(
                LayoutInflater.from(context).inflate(R.layout.widget_comment_detail_item, parent, false),
                this
        )
    }

    open fun bindCommentHolder(holder: ReplyCommentViewHolder, position: Int) {
        // When safeGet yields no comment for this position, the holder is left unbound.
        val comment = comments.safeGet(position) ?: return
        // groupId and parentId go into the slots that CommentListAdapter fills with itemId and
        // sourceId. The last two flags are fixed at true and false.
        val params = BaseViewComment.CommentItem(position, comment, true, groupId, itemType, parentId, true, false)
        // userId, itemId and sourceId travel with the row in CommentInfo rather than in
        // CommentItem.
        val commentInfo =  CommentInfo(params, userId, itemId, sourceId)
        // impressionManager is passed as is and may be null.
        holder.bindComment(context, commentInfo, impressionManager)
    }

    override fun getItemCount(): Int {
        return comments.size
    }

    override fun getItemViewType(position: Int): Int {
        return listViewType
    }

}
