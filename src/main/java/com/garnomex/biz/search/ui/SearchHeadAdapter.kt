/*
 * Supplies a single header row to a RecyclerView. The row is inflated through SearchHeadHolder and
 * bound with the current desc, and its one view type is allocated by LibList.newVT() when the
 * companion is initialised.
 */
package com.garnomex.biz.search.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.lib.list.LibList

class SearchHeadAdapter(var desc: String? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private val HEAD_VIEW_TYPE = LibList.newVT()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SearchHeadHolder.create(parent)
    }

    /**
     * desc is read only when a bind happens, so assigning a new desc shows nothing until the row
     * is rebound, for example after notifyItemChanged(0).
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SearchHeadHolder).bindDesc(desc)
    }

    override fun getItemViewType(position: Int): Int {
        return HEAD_VIEW_TYPE
    }

    override fun getItemCount(): Int {
        return 1
    }

}
