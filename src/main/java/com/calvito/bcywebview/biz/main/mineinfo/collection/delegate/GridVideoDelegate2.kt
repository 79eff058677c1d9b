/*
 * Puts GridVideo items into a SimpleDelegate-based list. accept passes each item to acceptVideo,
 * which takes every video. onCreateViewHolder builds a GridVideoViewHolder2 through createHolder.
 * calculateSpanSize gives each item one grid span, whatever its position.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.calvito.bcywebview.biz.main.mineinfo.collection.holder.GridVideoViewHolder2
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.GridVideo
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.garnomex.lib.list.a.SpanSizeProvider

class GridVideoDelegate2 : SimpleDelegate<Any, ListViewHolder<Any>>(), SpanSizeProvider {

    /**
     * Callers must route only GridVideo items here, because any other type or null makes the cast
     * throw instead of returning false.
     */
    override fun accept(item: Any?, position: Long): Boolean {
        return acceptVideo(item as GridVideo, position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): ListViewHolder<Any> {
        return createHolder(inflater, group)
    }

    fun createHolder(inflater: LayoutInflater, parent: ViewGroup): GridVideoViewHolder2 {
        return GridVideoViewHolder2.create(inflater, parent)
    }

    override fun calculateSpanSize(position: Int): Int {
        return 1
    }

    fun acceptVideo(data: GridVideo, position: Long): Boolean {
        return true
    }
}
