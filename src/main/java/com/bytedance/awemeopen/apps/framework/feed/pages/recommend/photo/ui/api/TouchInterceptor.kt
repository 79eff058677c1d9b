package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.api

import android.view.MotionEvent

/**
 * Gets the touches on a slide first; true consumes the event.
 */
interface TouchInterceptor {
    fun intercept(event: MotionEvent?): Boolean
}
