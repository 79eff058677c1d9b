/*
 * Lists the feeds of a series as SeriesItemHolder rows. It passes along the id of the item
 * currently shown, so the matching row is highlighted. onCreateViewHolder and onBindViewHolder
 * only delegate to createSeriesItemHolder and bindSeriesItem.
 */
package com.garnomex.biz.item.detail.view.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.item.R
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.recycleview.AbsTrackAdapter
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class SeriesAdapter(private val seriesData: ArrayList<Feed>, private val itemId: String) : AbsTrackAdapter<RecyclerView.ViewHolder>() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun handleTrackEvent(event: Event) {}
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder this adapter creates is a SeriesItemHolder, so the cast holds.
        bindSeriesItem(holder as SeriesItemHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createSeriesItemHolder(parent, viewType)
    }

    fun createSeriesItemHolder(parent: ViewGroup, viewType: Int): SeriesItemHolder {
        // A supported PatchProxy result supplies the holder directly, and no view is inflated.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(parent, viewType), this, changeQuickRedirect, false, 8071)
        if (result.isSupported) {
            return result.result as SeriesItemHolder
        }
        // The adapter itself is passed as the holder's next track handler.
        return SeriesItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_video_series, parent, false), this)
    }

    override fun getItemCount(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 8072)
        return if (result.isSupported) {
            // The count comes from seriesData.size unless PatchProxy supplies one.
            result.result as Int
        } else seriesData.size
    }

    fun bindSeriesItem(holder: SeriesItemHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder, position), this, changeQuickRedirect, false, 8070).isSupported) return
        // position indexes seriesData directly, so it must stay below getItemCount.
        val item = seriesData[position]
        holder.bind(item, itemId)
    }
}
