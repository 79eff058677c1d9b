/*
 * Adapts a fixed list of CircleStatus entries to CircleTagHolder rows inflated from
 * biz_feed_my_circle_item; on each bind the holder first receives the adapter's current impression
 * manager and track handler, then the total item count and the entry at its position.
 */
package com.garnomex.biz.feed.main.card.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

import com.garnomex.biz.feed.R
import com.garnomex.commonbiz.model.CircleStatus
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.base.utils.safeGet
import com.garnomex.lib.list.SimpleImpressionManager

class CircleAdapter(private val context: Context, private val circleList: List<CircleStatus>) : RecyclerView.Adapter<CircleTagHolder>() {
    /**
     * Both fields are read on every bind, so they must be assigned before rows are bound; a later
     * change reaches only holders bound after it.
     */
    var impressionManager: SimpleImpressionManager? = null
    var trackHandler: ITrackHandler? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CircleTagHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.biz_feed_my_circle_item, null)
        return CircleTagHolder(view)
    }

    override fun getItemCount(): Int {
        return circleList.size
    }

    override fun onBindViewHolder(holder: CircleTagHolder, position: Int) {
        holder.setImpressionManager(impressionManager)
        holder.setNextHandler(trackHandler)
        // The item count goes to the holder together with the entry, and the lookup goes through
        // safeGet rather than direct indexing.
        holder.bindItem(getItemCount(), circleList.safeGet(position))
    }
}
