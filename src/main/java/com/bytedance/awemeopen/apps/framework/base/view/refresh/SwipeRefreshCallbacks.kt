package com.bytedance.awemeopen.apps.framework.base.view.refresh

/**
 * The feed refresh layout's callbacks: the refresh that a pull asks for, and the stages of the
 * pull (its offset against the total distance, release, reset, refreshing, refresh finished).
 */
interface SwipeRefreshCallbacks {
    interface OnRefreshListener {
        fun onRefreshRequested()
    }

    interface OnSwipeChangeListener {
        fun onPull(slideOffset: Float, totalDistance: Float)

        fun onReset()

        fun onRelease()

        fun onRefreshing()

        fun onRefreshFinish()
    }
}
