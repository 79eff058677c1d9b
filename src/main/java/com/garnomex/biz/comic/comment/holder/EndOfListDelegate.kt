/*
 * Pairs EndOfListData items with ShimmerSkeletonViewHolder, built through that holder's create
 * factory. accept forwards to acceptsData, and onCreateViewHolder forwards to createViewHolder.
 */
package com.garnomex.biz.comic.comment.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate

class EndOfListDelegate: SimpleDelegate<EndOfListData, ShimmerSkeletonViewHolder>() {

    override fun accept(data: EndOfListData, position: Long): Boolean {
        return acceptsData(data as EndOfListData, position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ShimmerSkeletonViewHolder {
        return createViewHolder(inflater, parent)
    }

    open fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ShimmerSkeletonViewHolder {
        return ShimmerSkeletonViewHolder.create(inflater, parent)
    }

    /**
     * Returns true for every EndOfListData and position, so accept never refuses one.
     */
    open fun acceptsData(data: EndOfListData, position: Long): Boolean {
        return true
    }
}
