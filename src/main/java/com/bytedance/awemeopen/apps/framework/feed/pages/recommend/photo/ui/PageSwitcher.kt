package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui

import android.content.Context
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

/**
 * Turns a ViewPager's pages with its own scroller: a set animation duration, no animation while
 * smooth scrolling is off, and a scroll that can be cut short.
 */
class PageSwitcher(context: Context) : Scroller(context, DecelerateInterpolator()) {
    private var animationDuration = 300
    private var smooth = true

    /** Puts this scroller in the pager's place (ViewPager keeps its scroller in a private field). */
    fun bindPager(viewPager: ViewPager) {
        try {
            ViewPager::class.java.getDeclaredField("mScroller").apply { isAccessible = true }.set(viewPager, this)
        } catch (e: ReflectiveOperationException) {
            // the pager keeps its own scroller and duration
        }
    }

    fun setAnimationDuration(duration: Int) {
        animationDuration = duration
    }

    fun setSmoothScroll(smoothScroll: Boolean) {
        smooth = smoothScroll
    }

    fun cancelScroll() {
        if (!isFinished) abortAnimation()
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) =
        super.startScroll(startX, startY, dx, dy, if (smooth) animationDuration else 0)

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) = startScroll(startX, startY, dx, dy, animationDuration)
}
