/*
 * Lists catalogs as tappable titles and reports a tap as the item's position through an optional
 * listener. setCatalogs only swaps the backing list, so the caller notifies the adapter
 * afterwards. When a catalog's selected flag changes, a notification carrying
 * CatalogPayload.payloadType rebinds just the typeface through the payload path. Without that
 * payload, the full bind runs, which also resets the title and the click listener.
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

class HotSearchCatalogAdapter(
    private val context: Context
) : AbsTrackAdapter<CatalogViewHolder>() {

    private var catalogs: List<HotSearchRankData.HotSearchCatalog> = arrayListOf()
    private var onItemClickListener: ((Int) -> Unit)? = null

    fun getCatalogs(): List<HotSearchRankData.HotSearchCatalog> = catalogs
    /**
     * Replaces the list reference without notifying RecyclerView, and getItemCount reads the new
     * size right away.
     */
    fun setCatalogs(catalogs: List<HotSearchRankData.HotSearchCatalog>) {
        this.catalogs = catalogs
    }
    fun setOnItemClickListener(listener: ((Int) -> Unit)?) {
        this.onItemClickListener = listener
    }
    fun getOnItemClickListener(): ((Int) -> Unit)? = onItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CatalogViewHolder =
        createCatalogViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: CatalogViewHolder, position: Int) =
        bindCatalogViewHolder(holder, position)

    override fun onBindViewHolder(holder: CatalogViewHolder, position: Int, payloads: MutableList<Any>) =
        bindCatalogViewHolderWithPayloads(holder, position, payloads)

    override fun getItemCount(): Int = catalogs.size

    override fun handleTrackEvent(event: Event?) {
        // No tracking for catalog items
    }

    private fun createCatalogViewHolder(parent: ViewGroup, viewType: Int): CatalogViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.hot_search_catalog_item, parent, false)
        return CatalogViewHolder(itemView)
    }

    private fun bindCatalogViewHolder(holder: CatalogViewHolder, position: Int) {
        val catalog = catalogs.safeGet(position) ?: return
        holder.bind(catalog)
        // The listener field is read at click time, so a listener set after binding still receives
        // taps, and a null listener ignores them.
        holder.itemView.setOnClickListener { view ->
            onItemClickListener?.invoke(position)
        }
    }

    private fun bindCatalogViewHolderWithPayloads(
        holder: CatalogViewHolder, position: Int, payloads: MutableList<Any>
    ) {
        // Only the first payload is checked. A payload that is not an Int, or a different Int,
        // falls through to the base class's payload handling.
        when(payloads.getOrNull(0) as? Int) {
            CatalogPayload.payloadType -> {
                val catalog = catalogs.safeGet(position) ?: return
                holder.setSelected(catalog.selected)
            }
            else -> super.onBindViewHolder(holder, position, payloads)
        }
    }
}
