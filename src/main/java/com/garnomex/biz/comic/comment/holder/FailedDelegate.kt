/*
 * Pairs FailedData items with FailedViewHolder. accept forwards to acceptsData, and
 * onCreateViewHolder forwards to createViewHolder, which calls the holder's create factory.
 */
package com.garnomex.biz.comic.comment.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate

class FailedDelegate: SimpleDelegate<FailedData, FailedViewHolder>() {

    override fun accept(data: FailedData, position: Long): Boolean {
        return acceptsData(data as FailedData, position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): FailedViewHolder {
        return createViewHolder(inflater, parent)
    }

    open fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): FailedViewHolder {
        return FailedViewHolder.create(inflater, parent)
    }

    /**
     * Returns true for every item and position, so accept never refuses one.
     */
    open fun acceptsData(data: FailedData, position: Long): Boolean {
        return true
    }
}
