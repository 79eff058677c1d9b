/*
 * Drives a RecyclerView list of explore catalogs, each drawn as a name with a selection mark,
 * optionally followed by one empty footer row. The caller sets catalogs, selectedIndex and the
 * click callback, then notifies the adapter. getItemCount and getItemViewType together place that
 * footer at position catalogs.size. Every overridden method first asks PatchProxy whether a
 * redirect handles the call and, if it does, returns that result instead.
 */
package com.garnomex.biz.circle.main.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garnomex.biz.circle.R
import com.garnomex.commonbiz.model.explore.ExploreListData
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.recycleview.AbsTrackAdapter
import com.garnomex.lib.base.track.recycleview.TrackViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class CatalogAdapter(
    private val context: Context
) : AbsTrackAdapter<CatalogAdapter.CatalogViewHolder>() {

    /**
     * getItemViewType returns these two values, and onCreateViewHolder branches on them.
     */
    val cardViewType = 1
    val spaceViewType = 0

    var catalogs: ArrayList<ExploreListData.ExploreCatalog>? = null
    var onCatalogClickListener: ((Int) -> Unit)? = null
    /**
     * Read only at bind time, so after changing it both the old and the new row must be rebound
     * for their highlight to change.
     */
    var selectedIndex: Int = 0
    /**
     * Added to catalogs.size in getItemCount; showFooter keeps it at 0 or 1.
     */
    var extraItemCount = 0

    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CatalogViewHolder {
        val result = PatchProxy.proxy(arrayOf(parent, viewType), this, changeQuickRedirect, false, 2942)
        if (result.isSupported) return result.result as CatalogViewHolder
        return if (viewType == spaceViewType) {
            val space = Space(context)
            // The spacer's height is the bottom navigation height dimension, so the list ends with
            // blank space of that height.
            val margin = context.resources.getDimensionPixelSize(R.dimen.default_bottom_nav_height)
            space.layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 
                margin
            )

            CatalogSpacerViewHolder(space)
        } else {
            val view = inflater.inflate(R.layout.explore_layout_catalog_item, parent, false)
            CatalogViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: CatalogViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf(holder, position), this, changeQuickRedirect, false, 2944).isSupported) return 
        // The spacer subclass is also a CatalogViewHolder, so without this return it would reach
        // bind, whose lazy lookups would search a bare Space for views it does not have.
        if (holder is CatalogSpacerViewHolder) return
        catalogs?.get(position)?.let {
            holder.bind(context, it, position == selectedIndex)
            // The lambda captures the position from this bind, so a click reports the position as
            // of the last bind, while onCatalogClickListener itself is read at click time.
            holder.itemView.setOnClickListener { view ->
                if (PatchProxy.proxy(arrayOf(this, position, view), null, changeQuickRedirect, true, 2940).isSupported) return@setOnClickListener
                onCatalogClickListener?.invoke(position)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val result = PatchProxy.proxy(arrayOf(position), this, changeQuickRedirect, false, 2941)
        if (result.isSupported) return result.result as Int
        // Positions within the data are catalogs; positions past the data are footer space.
        return if (position >= (catalogs?.size ?: 0)) {
            spaceViewType
        } else {
            cardViewType
        }
    }

    fun showFooter(show: Boolean) {
        extraItemCount = if (show) 1 else 0
    }

    override fun getItemCount(): Int {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2943)
        if (result.isSupported) return result.result as Int
        // Null catalogs give 0 even with the footer on; 5 catalogs with the footer give 6 items,
        // and position 5 is the spacer.
        return catalogs?.let { it.size + extraItemCount } ?: 0
    }

    override fun handleTrackEvent(event: Event?) {
    }

    open class CatalogViewHolder(
        itemView: View
    ) : TrackViewHolder(itemView) {

        // Looked up on first bind: the footer spacer subclass wraps a bare Space and is never bound.
        private val nameView: TextView by lazy { itemView.findViewById<TextView>(R.id.catalog_name) }
        private val selectedIndicator: View by lazy { itemView.findViewById<View>(R.id.selected_pink) }

        fun bind(context: Context, catalog: ExploreListData.ExploreCatalog, selected: Boolean) {
            if (PatchProxy.proxy(arrayOf(context, catalog, (if (selected) 1 else 0).toByte()), this, changeQuickRedirect, false, 2939).isSupported) return 
            nameView.text = catalog.name
            if (selected) {
                selectedIndicator.visibility = View.VISIBLE
                nameView.typeface = Typeface.DEFAULT_BOLD
                nameView.setTextColor(ContextCompat.getColor(context, R.color.D_P50))
            } else {
                selectedIndicator.visibility = View.GONE
                nameView.typeface = Typeface.DEFAULT
                nameView.setTextColor(ContextCompat.getColor(context, R.color.D_HardGray))
            }
        }

        override fun handleTrackEvent(event: Event?) {
        }

        companion object {
            // Hotfix redirect slot read by PatchProxy
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * Exists so onCreateViewHolder can return it as a CatalogViewHolder while onBindViewHolder
     * still tells it apart by type.
     */
    class CatalogSpacerViewHolder(itemView: View) : CatalogViewHolder(itemView)

    companion object {
        // Hotfix redirect slot read by PatchProxy
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
