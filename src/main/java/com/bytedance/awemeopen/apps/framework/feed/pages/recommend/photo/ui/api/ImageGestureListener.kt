package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.api

/**
 * Hears a pinch on a slide's image: its start, each scale factor and its end.
 */
interface ImageGestureListener {
    fun onGestureStart()

    fun onGestureScale(scaleFactor: Float)

    fun onGestureEnd()
}
