/*
 * Measures and scrolls the content placed below an AppBarLayout in a CoordinatorLayout, so that
 * the first child of a scrolling container (targetView) can be scrolled out of sight once the app
 * bar has collapsed to its minimum height. onMeasureChild makes the child taller by the app bar's
 * scroll range plus targetView's height, which leaves room for that extra scroll. The nested
 * pre-scroll and scroll callbacks move targetParent's scrollY between 0 and targetView's height,
 * and share the consumeDownDy and consumeFlingUp flags between calls. onNestedPreFling returns the
 * fling flag left by the latest onNestedScroll. The app bar, target views and minimum height are
 * looked up on first use and then cached.
 */
package com.garnomex.biz.item.detail.view.section.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.android.material.appbar.AppBarLayout

open class VideoBottomBehavior : AppBarLayout.ScrollingViewBehavior {

    /**
     * First AppBarLayout found among the child's dependencies; once set it is reused and never
     * looked up again.
     */
    private var appBarLayout: AppBarLayout? = null
    /**
     * ViewGroup whose scrollY this behavior changes: the child itself, or the first child of the
     * child when the child is a NestedScrollView.
     */
    private var targetParent: ViewGroup? = null
    /**
     * First child of targetParent; its measured height is the largest scrollY this behavior sets
     * while scrolling up.
     */
    private var targetView: View? = null
    /**
     * Set when onNestedScroll moved targetParent with leftover downward scroll; later downward
     * pre-scrolls keep scrolling targetParent until its scrollY reaches 0.
     */
    private var consumeDownDy = false
    /**
     * True only while the last onNestedScroll had upward scroll left over on a NestedScrollView
     * target; each onNestedPreScroll clears it.
     */
    private var consumeFlingUp = false
    /**
     * Minimum height of the first app bar child that has one; 0 until found, and while 0
     * onNestedPreScroll does nothing.
     */
    private var appBarMinHeight = 0

    constructor() : super()
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasureChild(parent: CoordinatorLayout, child: View, parentWidthMeasureSpec: Int, widthUsed: Int, parentHeightMeasureSpec: Int, heightUsed: Int): Boolean {
        // When the patch hook reports that it handles this call, its result is returned and the
        // body below is skipped; every method here starts with the same check.
        val proxy = PatchProxy.proxy(arrayOf(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed), this, changeQuickRedirect, false, 8250)
        if (proxy.isSupported) return proxy.result as Boolean

        val childLpHeight = child.layoutParams.height
        // Fixed heights are left to CoordinatorLayout's own measuring by returning false.
        if (childLpHeight != ViewGroup.LayoutParams.MATCH_PARENT && childLpHeight != ViewGroup.LayoutParams.WRAP_CONTENT)
            return false

        val dependencies: MutableList<View?> = parent.getDependencies(child)
        val dependency = findFirstDependency(dependencies)

        if (null != dependency && ViewCompat.getFitsSystemWindows(dependency) &&
                !ViewCompat.getFitsSystemWindows(child)) {
            // If the dependency is set to fit system windows, but this child isn't then
            // we need to enforce fitting on this child too
            ViewCompat.setFitsSystemWindows(child, true)

            // If the set worked, we need to redo the measurement
            if (ViewCompat.getFitsSystemWindows(child)) {
                child.requestLayout()
                return true
            }
        }

        // Without an AppBarLayout dependency the default measuring is used.
        dependency ?: return false

        var pHeightSize = View.MeasureSpec.getSize(parentHeightMeasureSpec)
        // A spec size of 0, as with some UNSPECIFIED specs, falls back to the parent's current
        // height.
        if (pHeightSize == 0) {
            pHeightSize = parent.height
        }

        initTargetView(child)
        // Height from the previous measure pass; it is 0 before targetView has been measured,
        // which also keeps the second pass below from running on the first layout.
        var targetViewHeight = targetView?.measuredHeight ?: 0

        // 第一次measure
        parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, View.MeasureSpec.makeMeasureSpec(pHeightSize - dependency.measuredHeight + getScrollRange(dependency) + targetViewHeight, if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT) View.MeasureSpec.EXACTLY else View.MeasureSpec.AT_MOST), heightUsed)

        var newTargetViewHeight = targetView?.measuredHeight ?: 0

        // 第一次measure结束之后targetView的高度发生了变化 进行第二次measure
        if (targetViewHeight > 0 && newTargetViewHeight != 0 && newTargetViewHeight != targetViewHeight) {
            parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, View.MeasureSpec.makeMeasureSpec(pHeightSize - dependency.measuredHeight + getScrollRange(dependency) + newTargetViewHeight, if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT) View.MeasureSpec.EXACTLY else View.MeasureSpec.AT_MOST), heightUsed)

            // 第二次测量高度小于第一次测量高度，需要手动向下滚动，把header bar移入屏幕
            if (newTargetViewHeight < targetViewHeight) {
                // Example: targetView shrinks from 200 to 150 with scrollY 180; 180 - 50 = 130,
                // within the new max of 150, so scrollY stays below the new targetView height.
                performScrollBy(targetParent, newTargetViewHeight - targetViewHeight, max = newTargetViewHeight)
            }
        }
        return true
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        if (PatchProxy.proxy(arrayOf(coordinatorLayout, child, target, dx, dy, consumed, type), this, changeQuickRedirect, false, 8258).isSupported) return
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)

        // Cleared on each pre-scroll so only an onNestedScroll that follows can turn the fling
        // block back on.
        consumeFlingUp = false

        if (dy == 0) return

        if (Logger.debug()) {
            Logger.d(TAG, "onNestedPreScroll: $dy, $type")
        }

        initTargetView(child)
        initMinHeight()

        // Needs the app bar, a positive minimum height and a target; otherwise scrolling is left
        // to the other behaviors.
        if (appBarMinHeight <= 0 || null == appBarLayout || null == targetView) return

        targetParent ?: return

        if (dy < 0) {
            // 向下滚动
            if (consumeDownDy) {
                // 如不是appbar滚下来的，不是预滚动，直接消费
                if ((targetParent!!.scrollY) > 0) {
                    // topAndBottomOffset is 0 when the app bar is fully expanded, so targetParent
                    // is scrolled only while the app bar is still partly collapsed.
                    if (getAppBarOffset() != 0) {
                        performScrollBy(targetParent, dy)
                        consumed[1] = dy
                    }
                } else {
                    consumeDownDy = false
                }
            }
            return
        }

        // Upward scroll goes to targetParent only while targetView is not fully hidden and the app
        // bar's bottom is within its minimum height, i.e. collapsed; scrollY is clamped to
        // 0..targetView height.
        if ((targetParent!!.scrollY) < targetView!!.measuredHeight && Math.abs(appBarLayout!!.bottom) <= appBarMinHeight) {
            performScrollBy(targetParent, dy, 0, targetView!!.measuredHeight)
            consumed[1] = dy
            if (Logger.debug()) {
                Logger.d(TAG, "onNestedPreScroll: consumed -> $dy")
            }
        } else {
            return
        }
    }

    override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        if (PatchProxy.proxy(arrayOf(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type), this, changeQuickRedirect, false, 8248).isSupported) return
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)

        initTargetView(child)

        if (Logger.debug()) {
            Logger.d(TAG, "onNestedScroll: $dyConsumed, $dyUnconsumed, $target")
        }

        // Downward scroll that the scrolling view could not use goes to targetParent, clamped at
        // scrollY 0, and consumeDownDy makes the following pre-scrolls continue it.
        if (dyUnconsumed < 0 && (targetParent!!.scrollY) > 0) {
            performScrollBy(targetParent, dyUnconsumed)
            consumeDownDy = true
        }

        // Leftover upward scroll means the NestedScrollView is at its bottom; stopping its
        // non-touch scroll ends a running fling there.
        consumeFlingUp = dyUnconsumed > 0 && target is NestedScrollView

        if (consumeFlingUp) {
            if (Logger.debug()) {
                Logger.d(TAG, "stop nested scroll on bottom")
            }
            (target as NestedScrollView).stopNestedScroll(ViewCompat.TYPE_NON_TOUCH)
        }
    }

    override fun onNestedPreFling(coordinatorLayout: CoordinatorLayout, child: View, target: View, velocityX: Float, velocityY: Float): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(coordinatorLayout, child, target, velocityX, velocityY), this, changeQuickRedirect, false, 8247)
        if (proxy.isSupported) return proxy.result as Boolean
        if (Logger.debug()) {
            Logger.d(TAG, "onNestedPreFling: $consumeFlingUp, $target")
        }
        // Returning true reports the fling as consumed, so the target does not start it.
        return consumeFlingUp
    }

    fun canScrollVertically(direction: Int): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(direction), this, changeQuickRedirect, false, 8257)
        if (proxy.isSupported) return proxy.result as Boolean
        // Upward checks always succeed; downward ones succeed while the app bar is offset or
        // targetParent is scrolled, and a missing targetParent counts as scrolled (1).
        return if (direction < 0) {
            true
        } else {
            getAppBarOffset() != 0 || (targetParent?.scrollY ?: 1) > 0
        }
    }

    private fun findFirstDependency(views: List<View?>): AppBarLayout? {
        val proxy = PatchProxy.proxy(arrayOf(views), this, changeQuickRedirect, false, 8255)
        if (proxy.isSupported) return proxy.result as AppBarLayout?

        if (appBarLayout != null) {
            return appBarLayout
        }

        // The first AppBarLayout in list order wins and is cached in appBarLayout.
        views.forEach { view ->
            if (view is AppBarLayout) {
                appBarLayout = view
                return view
            }
        }
        return null
    }

    private fun performScrollBy(view: View?, dy: Int, min: Int = 0, max: Int = Int.MAX_VALUE) {
        if (PatchProxy.proxy(arrayOf(view, dy, min, max), this, changeQuickRedirect, false, 8254).isSupported) return
        view ?: return
        val targetScrollY = view.scrollY + dy
        // Clamps the new scrollY into min..max; e.g. scrollY 30 and dy -50 give -20, raised to min
        // 0.
        val scrollTo = min.coerceAtLeast(targetScrollY).coerceAtMost(max)
        view.scrollTo(0, scrollTo)
    }

    private fun getScrollRange(v: View): Int {
        val proxy = PatchProxy.proxy(arrayOf(v), this, changeQuickRedirect, false, 8249)
        if (proxy.isSupported) return proxy.result as Int
        // For an AppBarLayout the scroll range is totalScrollRange; other views count their whole
        // measured height.
        return if (v is AppBarLayout) {
            (v as AppBarLayout).totalScrollRange
        } else {
            v.measuredHeight
        }
    }

    private fun initTargetView(parent: View) {
        if (PatchProxy.proxy(arrayOf(parent), this, changeQuickRedirect, false, 8259).isSupported) return
        // Runs only until targetView is set; a NestedScrollView is skipped so its first child
        // becomes targetParent, and a non-ViewGroup leaves both unset.
        if (targetView == null && parent is ViewGroup) {
            if (parent is NestedScrollView) {
                initTargetView(parent.getChildAt(0))
            } else {
                targetParent = parent
                targetView = parent.getChildAt(0)
            }
        }
    }

    private fun initMinHeight() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 8260).isSupported) return
        // Computed once: a positive value is kept for the behavior's lifetime.
        if (appBarMinHeight > 0) return

        appBarLayout ?: return

        appBarLayout!!.let {
            for (i in 0 until it.childCount) {
                val child = it.getChildAt(i)
                if (child.minimumHeight > 0) {
                    appBarMinHeight = child.minimumHeight
                    break
                }
            }
        }
    }

    private fun getAppBarOffset(): Int {
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 8253)
        if (proxy.isSupported) return proxy.result as Int
        // Returns 0 when the app bar is missing or its behavior is not an AppBarLayout.Behavior.
        return (appBarLayout?.layoutParams as? CoordinatorLayout.LayoutParams)
                ?.behavior?.let { it as? AppBarLayout.Behavior }?.topAndBottomOffset ?: 0
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View, target: View, axes: Int): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(coordinatorLayout, child, directTargetChild, target, axes), this, changeQuickRedirect, false, 8252)
        if (proxy.isSupported) return proxy.result as Boolean
        // Accepts any nested scroll that includes the vertical axis; the typed overload below does
        // the same for every scroll type.
        return axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(coordinatorLayout, child, directTargetChild, target, axes, type), this, changeQuickRedirect, false, 8256)
        if (proxy.isSupported) return proxy.result as Boolean
        return axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0
    }

    companion object {
        private const val TAG = "VideoBottomBehavior"

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
