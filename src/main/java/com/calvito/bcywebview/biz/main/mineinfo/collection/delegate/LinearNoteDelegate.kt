/*
 * Puts LinearNote items into a SimpleDelegate-based list. accept passes each item to acceptNote,
 * which takes every note, and onCreateViewHolder builds a LinearNoteHolder through createHolder.
 * Both of those methods are open, so a subclass can filter notes or swap the holder.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.calvito.bcywebview.biz.main.mineinfo.collection.holder.LinearNoteHolder
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.LinearNote
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate

open class LinearNoteDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {

    /**
     * Only LinearNote items may reach here, because any other type or null makes the cast throw.
     */
    override fun accept(item: Any?, position: Long): Boolean {
        return acceptNote(item as LinearNote, position)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): ListViewHolder<Any> {
        return createHolder(inflater, group)
    }

    open fun createHolder(inflater: LayoutInflater, parent: ViewGroup): LinearNoteHolder {
        return LinearNoteHolder.create(inflater, parent)
    }

    open fun acceptNote(data: LinearNote, position: Long): Boolean {
        return true
    }
}
