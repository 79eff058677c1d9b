/*
 * Puts GridNote items into a SimpleDelegate-based list. accept passes each item to acceptNote,
 * which takes every note. onCreateViewHolder builds a GridNoteViewHolder2 through createHolder.
 * calculateSpanSize gives each item one grid span, whatever its position.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.calvito.bcywebview.biz.main.mineinfo.collection.holder.GridNoteViewHolder2
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.GridNote
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.garnomex.lib.list.a.SpanSizeProvider

class GridNoteDelegate2 : SimpleDelegate<Any, ListViewHolder<Any>>(), SpanSizeProvider {

    /**
     * Callers must route only GridNote items here, because any other type or null makes the cast
     * throw instead of returning false.
     */
    override fun accept(item: Any?, position: Long): Boolean {
        return acceptNote(item as GridNote, position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): ListViewHolder<Any> {
        return createHolder(inflater, group)
    }

    fun createHolder(inflater: LayoutInflater, parent: ViewGroup): GridNoteViewHolder2 {
        return GridNoteViewHolder2.create(inflater, parent)
    }

    override fun calculateSpanSize(position: Int): Int {
        return 1
    }

    fun acceptNote(data: GridNote, position: Long): Boolean {
        return true
    }
}
