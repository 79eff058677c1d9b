/*
 * Shows a catalog's name and marks the selected catalog in bold. bind sets both, while setSelected
 * alone lets a payload rebind change only the typeface and leave the title as it is.
 */
package com.garnomex.biz.search.ui.home.hotsearch

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.search.R
import com.garnomex.biz.search.api.HotSearchRankData

class CatalogViewHolder(
    itemView: View,
) : RecyclerView.ViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.catalog_title)

    fun bind(catalog: HotSearchRankData.HotSearchCatalog) {
        titleView.text = catalog.name
        setSelected(catalog.selected)
    }

    fun setSelected(selected: Boolean) {
        titleView.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
    }
}
