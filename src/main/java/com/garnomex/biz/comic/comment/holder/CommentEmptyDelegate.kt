/*
 * Pairs CommentEmptyData items with CommentEmptyViewHolder. accept forwards to acceptsData, and
 * onCreateViewHolder forwards to createViewHolder, which uses the holder's create factory.
 */
package com.garnomex.biz.comic.comment.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate

class CommentEmptyDelegate: SimpleDelegate<CommentEmptyData, CommentEmptyViewHolder>() {

    override fun accept(data: CommentEmptyData, position: Long): Boolean {
        return acceptsData(data as CommentEmptyData, position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommentEmptyViewHolder {
        return createViewHolder(inflater, parent)
    }

    open fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommentEmptyViewHolder {
        return CommentEmptyViewHolder.create(inflater, parent)
    }

    /**
     * Returns true for every item and position, so no CommentEmptyData is refused.
     */
    open fun acceptsData(data: CommentEmptyData, position: Long): Boolean {
        return true
    }
}
