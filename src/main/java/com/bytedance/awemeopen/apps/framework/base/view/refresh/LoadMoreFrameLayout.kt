package com.bytedance.awemeopen.apps.framework.base.view.refresh

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager

/**
 * Asks its listener for more items once the pager it is attached to shows its last page; it asks
 * again only after resetLoadMore, and never after showNoMore, nor while the refresh layout refreshes.
 */
class LoadMoreFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var listener: LoadMoreListener? = null
    private var loading = false
    private var hasMore = true
    private var label = ""

    fun attach(viewPager: ViewPager, refreshLayout: FeedSwipeRefreshLayout) {
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                val count = viewPager.adapter?.count ?: 0
                if (position == count - 1 && hasMore && !loading && !refreshLayout.isRefreshing) {
                    loading = true
                    listener?.onLoadMoreRequested()
                }
            }
        })
    }

    fun setLabel(label: String) {
        this.label = label
    }

    fun setLoadMoreListener(listener: LoadMoreListener) {
        this.listener = listener
    }

    fun resetLoadMore() {
        loading = false
        hasMore = true
    }

    fun showNoMore() {
        loading = false
        hasMore = false
    }
}
