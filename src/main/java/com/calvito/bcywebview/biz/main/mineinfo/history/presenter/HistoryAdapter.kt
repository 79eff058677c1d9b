/*
 * Binds the history list: PinnedSectionAdapter supplies String headers, shown through
 * HeaderHolder, and ComicDetail contents, shown through ComicHistoryViewHolder. This class owns
 * the selection mode and the set of selected items. A click on a content row toggles that item and
 * reports onSelectionChanged while the mode is on; otherwise it reports onItemClicked.
 */
package com.calvito.bcywebview.biz.main.mineinfo.history.presenter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garnomex.commonbiz.model.comic.ComicDetail
import com.garnomex.commonbiz.widget.recyclerview.pinned.PinnedSectionAdapter

/**
 * Adapter for the comic history list, with section headers and a multi-select mode.
 */
class HistoryAdapter(val comicList: MutableList<ComicDetail>) :
    PinnedSectionAdapter<RecyclerView.ViewHolder, String, ComicDetail>() {
    // 多选模式相关状态
    private var selectionMode: Boolean = false
    /**
     * Membership relies on ComicDetail's equals and hashCode.
     */
    private val selectedItems: HashSet<ComicDetail> = HashSet()

    override fun bindHeader(holder: RecyclerView.ViewHolder, position: Int, header: String) {
        (holder as HeaderHolder).bindText(header)
    }

    override fun createContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ComicHistoryViewHolder.Factory().create(parent.context, parent)
    }

    override fun bindContent(holder: RecyclerView.ViewHolder, position: Int, content: ComicDetail) {
        (holder as ComicHistoryViewHolder).bind(
            content,
            selectionMode,
            selectedItems.contains(content)
        ) {
            // The mode is read when the click happens, not when the row was bound.
            if (this.selectionMode) {
                val isSelected = selectedItems.contains(content)
                if (isSelected) {
                    selectedItems.remove(content)
                } else {
                    selectedItems.add(content)
                }
                // The row is not rebound here; the listener gets the new state, for example false
                // when a selected item is tapped.
                listener?.onSelectionChanged(position, !isSelected)
            } else {
                listener?.onItemClicked(position, content)
            }
        }
    }

    override fun createHeaderViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HeaderHolder.create(parent.context, parent)
    }

    override fun getContentViewType(position: Int, content: ComicDetail): Int {
        // All content rows share the single view type defined in ViewTypes.kt.
        return viewType
    }

    /**
     * Set selection mode and refresh data
     */
    fun setSelectionMode(enabled: Boolean) {
        this.selectionMode = enabled
        // Leaving selection mode drops the selection, so re-entering starts empty.
        if (!enabled) selectedItems.clear()
        notifyDataSetChanged()
    }

    /**
     * Is currently in selection mode
     */
    fun isSelectionMode(): Boolean {
        return selectionMode
    }

    /**
     * Get selected items (copy)
     */
    fun getSelectedItems(): List<ComicDetail> {
        // A copy, so callers can iterate it while the selection keeps changing.
        return selectedItems.toList()
    }

    /**
     * Select / unselect all items (only affects content items)
     */
    fun selectAll(select: Boolean) {
        selectedItems.clear()
        if (select) {
            // Only ComicDetail entries from comicList are added; header strings are never part of
            // the selection.
            selectedItems.addAll(comicList)
        }
        notifyDataSetChanged()
    }

    interface OnItemActionListener {
        fun onItemClicked(position: Int, item: ComicDetail)
        fun onSelectionChanged(position: Int, selected: Boolean)
    }

    /**
     * With no listener, taps still change the selection but nothing is reported.
     */
    var listener: OnItemActionListener? = null
}
