/*
 * Binds a grid cell for an invisible collection item. The cell shows only a shadow background and,
 * when item details exist, opens that item's detail screen on tap. Unlike the other grid holders,
 * it extends ListViewHolder<Any> and overrides only bindData, which forwards to bindInvisible. The
 * tap goes through the IItemService looked up from CMC.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.holder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.GridInvisible
import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.service.detail.IItemService
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder

class GridInvisibleViewHolder(itemView: View) : ListViewHolder<Any>(itemView) {

    companion object {

        @JvmStatic
        fun create(inflater: LayoutInflater, group: ViewGroup): GridInvisibleViewHolder {
            val view = inflater.inflate(
                    R.layout.collection_grid_invisible,
                    group,
                    false)
            return GridInvisibleViewHolder(view)
        }

        private fun onItemClick(holder: GridInvisibleViewHolder, detail: Feed.FeedDetail, view: View) {
            // With no registered service, the tap does nothing.
            val service = CMC.getService(IItemService::class.java) ?: return
            // goDetailForResult takes an Activity, so a holder whose context is anything else
            // ignores the tap.
            if (holder.itemView.context is Activity) {
                service.goDetailForResult(holder.itemView.context as Activity, 5432, detail.type, detail.item_id, "", null)
            }
        }
    }

    private val shadowView: View = itemView.findViewById(R.id.iv_article_cover_shadow)

    override fun bindData(o: Any?) {
        bindInvisible(o as GridInvisible?)
    }

    fun bindInvisible(invisible: GridInvisible?) {
        super.bindData(invisible)
        shadowView.setBackgroundResource(R.drawable.shape_solid_background_radius_4)
        // With no item detail, the row gets no click listener.
        val detail = invisible?.feed?.item_detail ?: run {
            // Clearing the listener also removes one left from an earlier bind of this recycled
            // view.
            itemView.setOnClickListener(null)
            return
        }
        // The lambda captures detail, so each bind replaces the listener with one for the new
        // item.
        itemView.setOnClickListener { view -> onItemClick(this, detail, view) }
    }
}
