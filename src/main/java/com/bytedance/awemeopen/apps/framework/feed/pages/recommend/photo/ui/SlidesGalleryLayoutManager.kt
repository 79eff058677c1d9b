/*
 * A horizontal LinearLayoutManager that remembers one selected position and records when its first
 * layout pass has completed; resetLayout() scrolls that remembered position into place, and the
 * two nested interfaces are declared here for callers but never called by this class.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The slides gallery's horizontal layout manager: it keeps the selected slide and lays it out
 * again on resetLayout().
 */
open class SlidesGalleryLayoutManager(context: Context) :
    LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {

    interface ItemTransformer {
        fun transformItem(recyclerView: SlidesGalleryLayoutManager, item: View?, position: Int, scrollPack: Float)
    }

    interface SelectionListener {
        fun onItemSelected(recyclerView: RecyclerView, itemView: View, position: Int)
    }

    /**
     * Becomes true after the first completed layout pass and nothing in this class sets it back to
     * false.
     */
    private var layoutInitialized = false

    /**
     * Starts at 0, so a resetLayout() before any setSelectedPosition() shows the first slide; the
     * value is not bounds-checked here.
     */
    private var selectedPosition = 0

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        layoutInitialized = true
    }

    fun isLayoutInitialized(): Boolean = layoutInitialized

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    fun resetLayout() {
        // An offset of 0 puts the slide's start edge at the list's start, so position 3 lands
        // flush rather than just being made visible.
        scrollToPositionWithOffset(selectedPosition, 0)
    }
}
