package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.api

/** Hears the slides' progress and may hold their auto play; each member allows by default. */
interface SlidesProgressCallback {
    fun canAutoPlay(): Boolean = true

    fun canGoNext(): Boolean = true

    fun canLoopToStart(): Boolean = true

    fun onPositionVisited(position: Int) {}

    fun onProgressUpdated(position: Int, from: Float, to: Float, duration: Long, instant: Boolean) {}
}
