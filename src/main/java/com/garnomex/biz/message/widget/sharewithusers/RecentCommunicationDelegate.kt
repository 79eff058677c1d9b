/*
 * List delegate for the recent-communication title row. It inflates
 * layout_recent_communication_title into a RecentCommunicationHolder and accepts every item that
 * casts to RecentCommunicationItem.
 */
package com.garnomex.biz.message.widget.sharewithusers

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.biz.message.R
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate

class RecentCommunicationDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<Any> {
        return createRecentHolder(inflater, parent) as ListViewHolder<Any>
    }

    /**
     * The cast throws ClassCastException for any other item type; accepts ignores position and
     * returns true.
     */
    override fun accept(item: Any, position: Long) = accepts(item as RecentCommunicationItem, position)

    fun createRecentHolder(inflater: LayoutInflater, parent: ViewGroup): RecentCommunicationHolder {
        val root = inflater.inflate(R.layout.layout_recent_communication_title, parent, false)
        return RecentCommunicationHolder(root)
    }

    fun accepts(data: RecentCommunicationItem, position: Long): Boolean {
        return true
    }
}
