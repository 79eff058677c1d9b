/*
 * Handles a tap on a gallery thumbnail by giving haptic feedback and smoothly scrolling the list
 * to the tapped position.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui

import android.view.HapticFeedbackConstants
import android.view.View

/**
 * Listener to handle gallery item click events.
 */
class GalleryItemClickListener(
    private val galleryLayout: GalleryLayout
) : GalleryLayout.OnItemClickListener {

    override fun onItemClick(view: View, position: Int) {
        // Set before scrolling so that GalleryLayout skips its own haptic feedback when the
        // centered item changes.
        galleryLayout.skipHaptic = true
        view.performHapticFeedback(
            HapticFeedbackConstants.VIRTUAL_KEY,
            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
        )
        galleryLayout.galleryRecyclerView.smoothScrollToPosition(position)
    }
}
