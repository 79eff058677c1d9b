/*
 * Base delegate for feed items that stretch across every column of a staggered grid and have a
 * white background. It also tags each view-tracking event with the feed's request id and extra log
 * params.
 */
package com.garnomex.biz.search.ui.content.circle

import android.graphics.Color
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.entity.LogPb
import com.garnomex.lib.list.block.BlockDelegate
import com.garnomex.lib.list.block.BlockViewHolder

/**
 * Feed block whose item spans the full width of a staggered grid.
 */
abstract class FullSpanFeedBlock : BlockDelegate<Feed>() {
    override fun handleViewTrackEvent(holder: BlockViewHolder<Feed>, event: Event) {
        // The base tracking runs first, and then this feed's request id and extra params are added
        // to the same event.
        super.handleViewTrackEvent(holder, event)
        val feed = holder.data
        event.addLogObj(LogPb.create().setRequestId(feed.getRequestID()))
        event.addParams(feed.getExtLogParams())
    }

    override fun onBindViewHolder(holder: BlockViewHolder<Feed>, data: Feed) {
        super.onBindViewHolder(holder, data)
        val layoutParams = holder.itemView.getLayoutParams()
        // Only staggered-grid layout params have a full-span flag. Under any other layout manager
        // the item's params are left as they are.
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            val lp = layoutParams
            lp.isFullSpan = true
        }
        setBackgroundColor(Color.WHITE)
        holder.itemView.setBackgroundColor(Color.WHITE)
    }

}
