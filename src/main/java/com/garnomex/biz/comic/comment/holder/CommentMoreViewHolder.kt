/*
 * Renders the more-replies row. It inflates a fixed layout, shows the reply count through a
 * formatted string resource, and turns a tap anywhere on the row into a moreActionType action
 * emitted to the list.
 */
package com.garnomex.biz.comic.comment.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.biz.comic.R
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.action.Action

class CommentMoreViewHolder(itemView: View) : ListViewHolder<CommentMoreModel>(itemView) {

    private var moreTextView: TextView = itemView.findViewById(R.id.comic_comment_more_tv)

    companion object {

        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup): CommentMoreViewHolder {
            val itemView = inflater.inflate(R.layout.comic_comment_more_layout, parent, false)
            return CommentMoreViewHolder(itemView)
        }

    }

    override fun bindData(data: CommentMoreModel) {
        bindMoreData(data)
    }

    fun bindMoreData(data: CommentMoreModel) {
        super.bindData(data)

        itemView.setOnClickListener(::handleClick)

        // The count fills the placeholder in check_all_reply, so a count of 12 is formatted into
        // that string.
        moreTextView.text = String.format(context.getString(R.string.check_all_reply), data.count)
    }

    private fun handleClick(view: View) {
        // The action carries only its type and no data from the model.
        emit(Action.obtain(moreActionType))
    }
    
}
