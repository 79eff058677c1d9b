/*
 * Shows a comment-count header. The count view is found once, when the holder is constructed, and
 * each bind writes the item's counts into the comment_with_num format string.
 */
package com.garnomex.biz.comic.comment.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.biz.comic.R
import com.garnomex.lib.list.ListViewHolder

class TailCommentViewHolder(itemView:View): ListViewHolder<TailCommentData>(itemView){

    companion object{
        @JvmStatic
        fun create(inflater: LayoutInflater,parent: ViewGroup): TailCommentViewHolder{
            val itemView = inflater.inflate(R.layout.comic_tail_comment_header, parent, false)
            return TailCommentViewHolder(itemView)
        }
    }

    /**
     * Looked up once per holder and reused across binds, unlike the per-bind lookups in the other
     * holders.
     */
    private val commentCountView = itemView.findViewById<TextView>(R.id.comment_count_tv)

    override fun bindData(data: TailCommentData?) {
        // The cast is to a non-null type, so null data throws here and nothing is bound. Callers
        // must pass an item.
        bindCommentCount(data as TailCommentData)
    }

    open fun bindCommentCount(data: TailCommentData) {
        super.bindData(data)
        // counts is the only format argument. For counts 5, the resource's placeholder receives 5.
        commentCountView.text = String.format(context.getString(R.string.comment_with_num), data.counts)
    }
}
