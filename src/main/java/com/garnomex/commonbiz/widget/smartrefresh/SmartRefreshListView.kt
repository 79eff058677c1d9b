/*
 * Wraps a RefreshListView, built from the same XML attributes, in a refresh layout with a
 * LoadingHeader. A scroll listener on the list keeps mLastItemVisible current. When scrolling
 * settles with the end in view, it calls onLastItemVisibleListener. Only scroll state changes are
 * passed on to onScrollListener.
 */
package com.garnomex.commonbiz.widget.smartrefresh

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.AbsListView
import android.widget.ListView
import com.garnomex.commonbiz.widget.smartrefresh.header.LoadingHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.a.g

class SmartRefreshListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : SmartRefreshLayout(context, attrs, defStyle), Refreshable<ListView> {

    lateinit var listView: ListView
    private lateinit var loadingHeader: g

    var mLastItemVisible: Boolean = false
    /**
     * This receives only onScrollStateChanged. Calling setOnScrollListener on listView directly
     * would replace this class's listener and stop the last-item tracking.
     */
    var onScrollListener: AbsListView.OnScrollListener? = null
    var onLastItemVisibleListener: OnLastItemVisibleListener? = null

    override val refreshableView
        get() = listView

    override fun finishLoadMore() {
        k()
    }

    override fun scrollToTop() {
        // Same as animateSpinner(0, 250, 1f).
        b(0,250,1f)
    }

    override fun animateSpinner(offset: Int, duration: Int, rate: Float) {
        b(offset, duration, rate)
    }

    init {
        init(context, attrs, defStyle)
    }

    private fun init(context: Context, set: AttributeSet?, i: Int) {
        loadingHeader = LoadingHeader(context)
        a(loadingHeader)
        initListView(context, set)
        h(3f)
    }

    private fun initListView(context: Context, set: AttributeSet?) {
        listView = RefreshListView(context, set)
        addView(listView)

        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // True within one item of the end: total 20, first 15 and visible 4 give 19 >= 19.
                // An empty list never counts.
                mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1
            }

            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLastItemVisible) {
                    onLastItemVisibleListener?.onLastItemVisible()
                }
                onScrollListener?.onScrollStateChanged(view, scrollState)
            }
        })


    }


    override fun onRestoreInstanceState(state: Parcelable?) {
        try {
            // Any exception from restoring state is caught and dropped, leaving the view as it was
            // built.
            super.onRestoreInstanceState(state)
        } catch (e: Exception) {

        }
    }

    interface OnLastItemVisibleListener {
        fun onLastItemVisible()
    }

}
