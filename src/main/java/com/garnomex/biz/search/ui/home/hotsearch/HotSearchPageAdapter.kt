/*
 * Pages the hot-search ranks, one page per HotSearchRankData entry, and binds each page into a
 * HotSearchPageViewHolder that shows the page's contentList in its own inner list. Binding hands
 * the cards to the holder, which diffs them against what it showed before. It also makes this
 * adapter the holder's next track handler.
 */
package com.garnomex.biz.search.ui.home.hotsearch

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.biz.search.R
import com.garnomex.biz.search.api.HotSearchRankData
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.recycleview.AbsTrackAdapter
import com.garnomex.lib.base.utils.safeGet

class HotSearchPageAdapter(
    private val context: Context
) : AbsTrackAdapter<HotSearchPageViewHolder>() {

    companion object {
        const val defaultValue = 0
    }

    private var pageItems: List<HotSearchRankData> = arrayListOf()

    fun getPageItems(): List<HotSearchRankData> = pageItems
    /**
     * Swaps the list without notifying, so the caller notifies the adapter for the pages to be
     * rebound.
     */
    fun setPageItems(items: List<HotSearchRankData>) {
        this.pageItems = items
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotSearchPageViewHolder =
        createPageViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: HotSearchPageViewHolder, position: Int) =
        bindPageViewHolder(holder, position)

    override fun getItemCount(): Int = pageItems.size

    override fun handleTrackEvent(event: Event?) {
        // No tracking for page container
    }

    private fun createPageViewHolder(parent: ViewGroup, viewType: Int): HotSearchPageViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.hot_search_page_item, parent, false)
        return HotSearchPageViewHolder(itemView)
    }

    private fun bindPageViewHolder(holder: HotSearchPageViewHolder, position: Int) {
        val pageData = pageItems.safeGet(position)
        // A missing page or null contentList binds no cards, so a recycled holder drops its
        // previous cards.
        val cards = pageData?.contentList ?: arrayListOf()
        holder.updateCards(cards)
        // Set on every bind, so a recycled holder is linked to this adapter again as its next
        // track handler.
        holder.setNextHandler(this)
    }
}
