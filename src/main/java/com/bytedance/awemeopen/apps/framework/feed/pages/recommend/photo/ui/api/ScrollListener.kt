package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.api

/** Hears each horizontal move of the slides past the touch slop. */
interface ScrollListener {
    fun onHorizontalScroll() = onDragStart()

    /** The photo presenter's name: the user drags the slides. */
    fun onDragStart() {}
}
