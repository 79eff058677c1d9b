/*
 * Process-wide singleton that snaps a profile grid so a chosen item sits at the top, collapses the
 * header layout, and asks the shared list model for more items when near the end. The model is
 * registered through setViewModel and the layout through attach; if either is unset, its step is
 * skipped, and clear drops only the layout. Scrolling happens only when the item is not laid out,
 * has zero height, or has its top no more than 40% of its height above the screen bottom.
 */
package com.bytedance.awemeopen.apps.framework.profile.autoposition

import android.app.Activity
import android.os.Build
import android.util.DisplayMetrics
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.awemeopen.apps.framework.base.view.scrollablelayout.DampScrollableLayout
import com.bytedance.awemeopen.apps.framework.framework.recyclerlist.FeedListViewModel
import com.bytedance.awemeopen.apps.framework.utils.ScreenUtils

object ProfileTracker {

    private const val TAG = "AosAutoPositionManager"
    private const val DEBUG = false

    var dampLayout: DampScrollableLayout? = null
    private var vm: FeedListViewModel? = null

    fun setViewModel(vm: FeedListViewModel) {
        this.vm = vm
    }

    fun trackProfileFeed(vm: FeedListViewModel) = setViewModel(vm)

    /** The profile tabs' names for this tracker and its autoPosition. */
    val instance get() = this

    fun track(afterDelta: Int, recyclerView: RecyclerView?) = autoPosition(afterDelta, recyclerView)

    fun attach(layout: DampScrollableLayout) {
        dampLayout = layout
    }

    fun detach() = clear()

    fun clear() {
        dampLayout = null
    }

    /**
     * The value passed as afterDelta is used as the adapter position to bring into place; a null
     * view does nothing.
     */
    fun autoPosition(afterDelta: Int, mRecyclerView: RecyclerView?) {
        mRecyclerView ?: return
        positionItem(afterDelta, mRecyclerView)
    }

    private fun shouldScrollTo(mRecyclerView: RecyclerView, position: Int): Boolean {
        val lm = mRecyclerView.layoutManager!!
        val target = lm.findViewByPosition(position)
        if (target != null) {
            val location = IntArray(2)
            target.getLocationOnScreen(location) // 传入一个int数组，方法会自动将当前View在屏幕上的x,y坐标填充到数组中
            val activity = mRecyclerView.context as Activity
            val screenHeight = getScreenHeight(activity)
            // Distance from the item's top to the screen bottom. For example, screen 2000, top
            // 1800 and height 400 give 200 and rate 0.5, so there is no scroll, while top 1900
            // gives 0.25 and a scroll.
            val curTop = screenHeight - location[1]
            val rate = curTop * 1.0f / target.height
            // 当前可见部分超过40%，不自动调整
            return !(target.height > 0 && rate > 0.4f)
        }
        return true
    }

    private fun getScreenHeight(activity: Activity): Int {
        val screenHeight: Int
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 && activity != null) {
            val display = activity.windowManager.defaultDisplay
            val realDisplayMetrics = DisplayMetrics()
            display.getRealMetrics(realDisplayMetrics)
            screenHeight = realDisplayMetrics.heightPixels
        } else {
            screenHeight = ScreenUtils.getScreenHeight(activity)
        }
        return screenHeight
    }

    private fun positionItem(position: Int, mRecyclerView: RecyclerView) {
        if (shouldScrollTo(mRecyclerView, position)) {
            vm?.let {
                val itemCount = it.itemCount
                // Items after the position, divided by 3. For example, 20 items at position 4 give
                // 5, so more load only if the list can't scroll further, while 18 items give 4 and
                // always load.
                val h = (itemCount - (position + 1)) / 3
                if (!mRecyclerView.canScrollVertically(1) || h < 5) {
                    it.loadMore()
                }
            }

            dampLayout?.setHeaderExpanded(false)

            // Requires a GridLayoutManager, or the cast throws; offset 0 puts the item's top at
            // the list top.
            val lm = mRecyclerView.layoutManager as GridLayoutManager
            lm.scrollToPositionWithOffset(position, 0)
        }
    }

}
