package com.bytedance.awemeopen.apps.framework.base.view.refresh

/**
 * Follows a pull-to-refresh gesture: the pull (distance and how far, 0..1, towards the refresh
 * point), its release and reset, and the loading that follows.
 */
interface OnSwipeChangeListener {
    fun showLoading()

    fun hideLoading()

    fun onPull(distance: Float, percent: Float)

    fun onRelease()

    fun onReset()
}
