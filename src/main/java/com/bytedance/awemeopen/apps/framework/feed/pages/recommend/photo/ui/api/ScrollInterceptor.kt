package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.api

/** Takes the left drag on the last slide (the bounce), and a touch while the pager settles. */
interface ScrollInterceptor {
    fun interceptLastSlideLeft(): Boolean = isAtLastOrThrottled()

    fun interceptDownWhileSettling(): Boolean = isFlingLocked()

    fun onLastSlideDragEnd() = onScrollEnd()

    // The photo presenter's form: on the last slide (or paging too fast), a settling fling holds the
    // touch, and the bounce drag's start, end and cancel; drag lock and edge are its own reads.
    fun isAtLastOrThrottled(): Boolean = false

    fun isFlingLocked(): Boolean = false

    fun isDragLocked(): Boolean = false

    fun isAtEdge(): Boolean = false

    fun onScrollStart() {}

    fun onScrollEnd() {}

    fun onScrollCancel() {}
}
