/*
 * Puts LinearVideo items into a SimpleDelegate-based list. accept passes each item to acceptVideo,
 * which takes every video, and onCreateViewHolder builds a LinearVideoHolder through createHolder.
 * Unlike the grid delegates, it supplies no span size.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.calvito.bcywebview.biz.main.mineinfo.collection.holder.LinearVideoHolder
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.LinearVideo
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate

class LinearVideoDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {

    /**
     * Only LinearVideo items may reach here, because any other type or null makes the cast throw.
     */
    override fun accept(item: Any?, position: Long): Boolean {
        return acceptVideo(item as LinearVideo, position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): ListViewHolder<Any> {
        return createHolder(inflater, group)
    }

    fun createHolder(inflater: LayoutInflater, parent: ViewGroup): LinearVideoHolder {
        return LinearVideoHolder.create(inflater, parent)
    }

    fun acceptVideo(data: LinearVideo, position: Long): Boolean {
        return true
    }
}
