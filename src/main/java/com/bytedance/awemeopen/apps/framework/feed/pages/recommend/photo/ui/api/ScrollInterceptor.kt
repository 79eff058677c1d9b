package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.api

/** Takes the left drag on the last slide (the bounce), and a touch while the pager settles. */
interface ScrollInterceptor {
    fun interceptLastSlideLeft(): Boolean

    fun interceptDownWhileSettling(): Boolean

    fun onLastSlideDragEnd()
}
