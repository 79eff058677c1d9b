/*
 * Lets a list row take a whole List<CircleStatus> as one item, and builds a CircleTagAreaHolder
 * for it from the discuss_layout_tag_area layout.
 */
package com.garnomex.biz.discuss.circle

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.biz.discuss.R
import com.garnomex.commonbiz.model.CircleStatus
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate

class CircleTagAreaDelegate : SimpleDelegate<List<CircleStatus>, CircleTagAreaHolder>() {
    override fun accept(item: List<CircleStatus>, position: Long): Boolean {
        return acceptCircleList(item as List<CircleStatus>, position)
    }

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): CircleTagAreaHolder {
        return createAreaHolder(layoutInflater, parent)
    }

    /**
     * Returns true for every item and position, so this delegate claims any List<CircleStatus> it
     * is asked about.
     */
    fun acceptCircleList(item: List<CircleStatus>, position: Long): Boolean {
        return true
    }

    fun createAreaHolder(layoutInflater: LayoutInflater, parent: ViewGroup): CircleTagAreaHolder {
        // attachToRoot is false so that the RecyclerView attaches the view itself.
        val view = layoutInflater.inflate(R.layout.discuss_layout_tag_area, parent, false)
        return CircleTagAreaHolder(view)
    }
}
