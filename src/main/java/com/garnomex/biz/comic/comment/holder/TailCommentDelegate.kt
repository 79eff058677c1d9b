/*
 * Pairs TailCommentData items with TailCommentViewHolder. accept forwards to acceptsData, and
 * onCreateViewHolder forwards to createViewHolder, which calls the holder's create factory.
 */
package com.garnomex.biz.comic.comment.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate

class TailCommentDelegate: SimpleDelegate<TailCommentData, TailCommentViewHolder>() {

    override fun accept(data: TailCommentData, position: Long): Boolean {
        return acceptsData(data as TailCommentData, position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TailCommentViewHolder {
        return createViewHolder(inflater, parent)
    }

    open fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): TailCommentViewHolder {
        return TailCommentViewHolder.create(inflater, parent)
    }

    /**
     * Returns true for every TailCommentData and position, so accept never refuses one.
     */
    open fun acceptsData(data: TailCommentData, position: Long): Boolean {
        return true
    }
}
