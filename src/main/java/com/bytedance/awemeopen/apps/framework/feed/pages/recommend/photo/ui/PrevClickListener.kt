package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui

import android.view.View

/**
 * Click listener to handle going to prev item for gallery.
 */
class PrevClickListener(
    private val galleryLayout: GalleryLayout
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // This clamps at the first item. At position 0 it re-targets item 0.
        galleryLayout.scrollToItem(
            (galleryLayout.currentPosition - 1).coerceAtLeast(0),
            true
        )
    }
}
