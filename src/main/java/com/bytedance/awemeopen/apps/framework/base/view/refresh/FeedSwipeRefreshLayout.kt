package com.bytedance.awemeopen.apps.framework.base.view.refresh

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

/**
 * Pull-to-refresh around the vertical feed pager: a pull is taken only on its first page, asks the
 * listener for a refresh, and tells the swipe listener when refreshing starts and ends.
 */
class FeedSwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {

    private var swipeChangeListener: SwipeRefreshCallbacks.OnSwipeChangeListener? = null

    fun setViewPager(viewPager: ViewPager) {
        setOnChildScrollUpCallback { _, _ -> viewPager.currentItem > 0 }
    }

    fun setOnRefreshListener(listener: SwipeRefreshCallbacks.OnRefreshListener) {
        setOnRefreshListener(OnRefreshListener {
            swipeChangeListener?.onRefreshing()
            listener.onRefreshRequested()
        })
    }

    fun setOnSwipeChangeListener(listener: SwipeRefreshCallbacks.OnSwipeChangeListener) {
        swipeChangeListener = listener
    }

    override fun setRefreshing(refreshing: Boolean) {
        val wasRefreshing = isRefreshing
        super.setRefreshing(refreshing)
        if (wasRefreshing && !refreshing) {
            swipeChangeListener?.onRefreshFinish()
            swipeChangeListener?.onReset()
        }
    }
}
