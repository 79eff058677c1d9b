/*
 * Shows a row of circles as a horizontal strip. Each bind builds a fresh CircleTagAdapter over the
 * given list and sets it on the inner RecyclerView, which then creates and binds one tag cell per
 * circle.
 */
package com.garnomex.biz.discuss.circle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.garnomex.biz.discuss.R
import com.garnomex.commonbiz.decoration.SpacingItemDecoration
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.model.CircleStatus
import com.garnomex.lib.list.ListViewHolder

class CircleTagAreaHolder(itemView: View) : ListViewHolder<List<CircleStatus>>(itemView) {
    private val tagRecyclerView: RecyclerView = itemView.findViewById(R.id.rv_tag_area)

    private var adapter: CircleTagAdapter? = null

    /**
     * The decoration and layout manager are set once per holder, so rebinding with new data does
     * not stack extra decorations.
     */
    init {
        tagRecyclerView.addItemDecoration(SpacingItemDecoration(8, 12, 12, 10, 16))
        tagRecyclerView.layoutManager = SafeLinearLayoutManager(tagRecyclerView.context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun bindData(data: List<CircleStatus>?) {
        bindCircles(data as List<CircleStatus>)
    }

    fun bindCircles(circles: List<CircleStatus>) {
        // The base class receives the list before the adapter is replaced.
        super.bindData(circles)
        adapter = CircleTagAdapter(getContext(), circles)
        tagRecyclerView.adapter = adapter
    }
}
