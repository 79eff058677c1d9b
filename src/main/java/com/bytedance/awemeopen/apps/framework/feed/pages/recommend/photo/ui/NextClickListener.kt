package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui

import android.view.View

/**
 * Click listener to handle going to next item for gallery layout.
 */
class NextClickListener(
    private val galleryLayout: GalleryLayout
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // This clamps at the last item, so at the end it re-targets the same item.
        galleryLayout.scrollToItem(
            (galleryLayout.currentPosition + 1).coerceAtMost(galleryLayout.adapter.itemCount - 1),
            true
        )
    }
}
