package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.api

/** Hears a drag that leaves the slides past the first or the last photo, when it may. */
interface OnSwipeOutListener {
    fun canSwipeOutFirst(): Boolean

    fun onSwipeOutFirst() = onSwipeOutStart()

    fun canSwipeOutLast(): Boolean

    fun onSwipeOutLast() = onSwipeOutEnd()

    // The photo presenter's names: out at the start (the first photo) and at the end (the last).
    fun onSwipeOutStart() {}

    fun onSwipeOutEnd() {}
}
