package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.api

/** Hears a drag that leaves the slides past the first or the last photo, when it may. */
interface OnSwipeOutListener {
    fun canSwipeOutFirst(): Boolean

    fun onSwipeOutFirst()

    fun canSwipeOutLast(): Boolean

    fun onSwipeOutLast()
}
