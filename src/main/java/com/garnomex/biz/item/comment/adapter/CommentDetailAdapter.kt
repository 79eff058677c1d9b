/*
 * Shows at most one comment detail row in a RecyclerView, driven only by the commentParams
 * property. Creating and binding rows go through open hooks, so a subclass can replace inflation
 * or binding. A row is bound only when commentParams and its detailComment are both set.
 * Impression tracking is added only when an impression manager was passed in.
 */
package com.garnomex.biz.item.comment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.base.R
import com.garnomex.biz.item.comment.viewholder.CommentItemHolder
import com.garnomex.commonbiz.comment.BaseViewComment
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.recycleview.AbsTrackAdapter
import com.bytedance.article.common.impression.ImpressionManager

open class CommentDetailAdapter(
    private val context: Context,
    private var impressionManager: ImpressionManager<*>? = null
) : AbsTrackAdapter<RecyclerView.ViewHolder>() {

    var commentParams: BaseViewComment.CommentItem? = null

    override fun handleTrackEvent(event: Event?) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds as long as createCommentHolder is the only source of holders, since it
        // returns CommentItemHolder.
        bindCommentHolder(holder as CommentItemHolder, position)
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createCommentHolder(group, viewType)
    }

    open fun createCommentHolder(parent: ViewGroup, @Suppress("UNUSED_PARAMETER") viewType: Int): CommentItemHolder {
        return CommentItemHolder(
                LayoutInflater.from(context).inflate(R.layout.widget_comment_detail_item, parent, false),
                this
        )
    }

    open fun bindCommentHolder(holder: CommentItemHolder, @Suppress("UNUSED_PARAMETER") position: Int) {
        // If either commentParams or its detailComment is null, the holder is returned without any
        // bind call.
        val params = commentParams ?: return
        val comment = params.detailComment ?: return

        holder.bind(params, context)
        // Passes the post author's uid and the comment author's uid, and either one may be null.
        holder.setOwnerIds(comment.post?.uid, comment.uid)
        impressionManager?.let {
            holder.bindImpression(comment, it)
        }
    }

    // Shows a single item while comment params are set
    override fun getItemCount(): Int {
        return if (commentParams != null) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        // All rows share the detailViewType value from DetailViewType.kt.
        return detailViewType
    }

}
