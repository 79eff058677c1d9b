/*
 * Copies a position reported by the slides layout manager into GalleryLayout, notifies its
 * selection callback and updates the number text.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui

import android.util.Log
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Listener to handle when an item in the gallery layout is selected.
 */
class OnItemSelectedListener(
    private val galleryLayout: GalleryLayout
) : SlidesGalleryLayoutManager.SelectionListener {

    override fun onItemSelected(recyclerView: RecyclerView, itemView: View, position: Int) {
        Log.d("slides_smoth", "onItemSelected position:$position")
        // Repeated reports of the same position do nothing, so the callback runs once per change.
        if (galleryLayout.currentPosition != position) {
            galleryLayout.currentPosition = position

            galleryLayout.selectionCallback?.invoke(
                GalleryLayout.SelectResult(galleryLayout.currentPosition, false, true)
            )
            // Position -1 blanks the counter; otherwise it shows a 1-based number, e.g. position 2
            // shows "3".
            galleryLayout.numberText.text = if (position == -1) "" else (position + 1).toString()
        }
    }
}
