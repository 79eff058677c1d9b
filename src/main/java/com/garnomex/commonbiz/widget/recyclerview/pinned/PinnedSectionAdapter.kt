/*
 * Flattens a map of section headers to their content collections into one list of rows for a
 * RecyclerView, each row tagged with its section index. Setting sections rebuilds that list, and
 * the adapter callbacks read it to decide, per position, whether to create and bind a header or a
 * content row through the abstract hooks. The nested scroll listener reads the same list to report
 * when the section of the first visible row changes.
 */
package com.garnomex.commonbiz.widget.recyclerview.pinned

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.lib.base.utils.findFirstVisiblePosition

abstract class PinnedSectionAdapter<VH : RecyclerView.ViewHolder, HEADER : Any, CONTENT : Any> :
    RecyclerView.Adapter<VH>() {

    private var _sections: Map<HEADER, Collection<CONTENT>> = mapOf()

    /**
     * Assigning a map rebuilds flatItems at once but does not notify the RecyclerView; rows follow
     * the map's iteration order.
     */
    var sections: Map<HEADER, Collection<CONTENT>>
        get() = _sections
        set(value) {
            _sections = value
            rebuildFlatItems()
        }

    // Each entry pairs the section index with either the section header or one of its contents
    val flatItems: ArrayList<Pair<Int, Any?>> = ArrayList()

    private fun getItem(position: Int): Any? {
        return flatItems[position].second
    }

    final override fun getItemCount(): Int = flatItems.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = getItem(position)
        if (isHeaderPosition(position)) {
            // The cast is unchecked because of type erasure, so nothing is verified at this point.
            bindHeader(holder, position, item as HEADER)
        } else {
            bindContent(holder, position, item as CONTENT)
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        val item = getItem(position)
        if (isHeaderPosition(position)) {
            bindHeaderWithPayloads(holder, position, item as HEADER, payloads)
        } else {
            bindContentWithPayloads(holder, position, item as CONTENT, payloads)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // Every view type other than headerViewType goes to createContentViewHolder, so
        // getContentViewType overrides must not return the header value.
        return if (viewType == headerViewType) {
            createHeaderViewHolder(parent, viewType)
        } else {
            createContentViewHolder(parent, viewType)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return if (isHeaderPosition(position)) {
            headerViewType
        } else {
            getContentViewType(position, item as CONTENT)
        }
    }

    abstract fun bindHeader(holder: VH, position: Int, header: HEADER)

    /**
     * Ignores payloads by default and performs a full bind; override for partial updates.
     */
    open fun bindHeaderWithPayloads(
        holder: VH,
        position: Int,
        header: HEADER,
        payloads: MutableList<Any>
    ) {
        bindHeader(holder, position, header)
    }

    abstract fun createHeaderViewHolder(parent: ViewGroup, viewType: Int): VH

    abstract fun bindContent(holder: VH, position: Int, content: CONTENT)

    open fun bindContentWithPayloads(
        holder: VH,
        position: Int,
        content: CONTENT,
        payloads: MutableList<Any>
    ) {
        bindContent(holder, position, content)
    }

    abstract fun createContentViewHolder(parent: ViewGroup, viewType: Int): VH

    open fun getContentViewType(position: Int, content: CONTENT): Int {
        return contentViewType
    }

    /**
     * Example: sections {A: [a1, a2], B: [b1]} yields (0, A), (0, a1), (0, a2), (1, B), (1, b1),
     * so positions 0 and 3 are headers; a section with an empty collection still adds its header
     * row.
     */
    private fun rebuildFlatItems() {
        flatItems.clear()
        _sections.iterator().withIndex().forEach {
            val sectionId = it.index
            val item = it.value
            flatItems.add(Pair(sectionId, item.key))
            item.value.forEach { itemContent ->
                flatItems.add(Pair(sectionId, itemContent))
            }
        }
    }

    /**
     * A row counts as a header when its value is a key of the current sections, so a content value
     * equal to some header key is also treated as a header.
     */
    fun isHeaderPosition(position: Int): Boolean {
        val item = getItem(position)
        return _sections.containsKey(item)
    }

    open class PinnedScrollListener : RecyclerView.OnScrollListener() {

        /**
         * Starts at -1, which no section index equals, so the first scroll that finds a visible
         * row always reports a section.
         */
        private var lastSectionId = -1

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val firstVisiblePosition = recyclerView.findFirstVisiblePosition()
            if (firstVisiblePosition == RecyclerView.NO_POSITION) {
                return
            }
            val adapter = recyclerView.adapter
            if (adapter !is PinnedSectionAdapter<*, *, *>) {
                return
            }
            val sectionId = adapter.flatItems[firstVisiblePosition].first
            if (sectionId != lastSectionId) {
                onSectionChanged(firstVisiblePosition, sectionId)
                lastSectionId = sectionId
            }
        }

        open fun onSectionChanged(firstVisiblePosition: Int, sectionId: Int) {

        }
    }
}
