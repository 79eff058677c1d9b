/*
 * Extends ViewPager so that drags at the first or last page can be held back, bounced or turned
 * into swipe-out callbacks. A PagerInterceptor decides whether an edge page is locked, a
 * ScrollInterceptor drives the last-slide bounce, a ScrollListener hears horizontal moves and an
 * OnSwipeOutListener gets swipe-outs. onInterceptTouchEvent records the down point. On each move
 * it may claim the gesture and set edge flags, and while those flags are set onTouchEvent swallows
 * the rest of the gesture. UP or CANCEL ends a bounce.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.viewpager.widget.ViewPager
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.api.OnSwipeOutListener
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.api.PagerInterceptor
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.api.ScrollInterceptor
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.api.ScrollListener
import com.bytedance.awemeopen.infra.base.npth.ErrorPriority
import com.bytedance.awemeopen.infra.base.npth.ExceptionReporter
import kotlin.math.abs

private const val LOG_TAG = "slides_scroll"

/**
 * ViewPager that can hold back drags past its first or last page and hand them over to a swipe-out listener.
 */
open class StoryHorizontalViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {
    /**
     * When true, both canScrollHorizontally and onInterceptTouchEvent return false at once, so
     * this pager never claims a touch.
     */
    private var disableScroll: Boolean = false
    /**
     * Once the edge-page checks pass, this makes canScrollHorizontally report true in both
     * directions instead of asking ViewPager.
     */
    private var disableOutScroll: Boolean = false
    /**
     * Down position of the gesture. Every MOVE delta is measured from here, not from the previous
     * move.
     */
    private var downX: Float = 0f
    private var downY: Float = 0f

    /**
     * Mirrors ViewPager's SCROLL_STATE_* values through the listener in init. It is read on
     * ACTION_DOWN to detect a page that is still settling.
     */
    var scrollState: Int = SCROLL_STATE_IDLE
        private set

    /**
     * -1 means not yet loaded. It is filled from ViewConfiguration on the first intercept call.
     */
    private var touchSlop: Int = -1
    /**
     * -1 means no pointer is tracked, and then MOVE returns false without calling super.
     */
    private var activePointerId: Int = -1

    /**
     * Set when a MOVE claims an edge page. While either flag is set, onTouchEvent consumes every
     * event without paging. Both are cleared only on the next DOWN that is not cut short by the
     * settling check.
     */
    private var interceptedFirstPage = false
    private var interceptedLastPage = false

    var swipeOutListener: OnSwipeOutListener? = null
    var scrollListener: ScrollListener? = null

    private var scrollInterceptor: ScrollInterceptor? = null
    /**
     * Ensures interceptLastSlideLeft claims the gesture only once, and that onLastSlideDragEnd is
     * called once when the gesture ends.
     */
    private var lastSlideLeftIntercepted: Boolean = false
    /**
     * The last-slide bounce runs only when this flag and canInterceptLastSlide are both true. The
     * end-of-drag callbacks check only this flag together with lastSlideLeftIntercepted.
     */
    var enableBounce: Boolean = false
    private var canInterceptLastSlide: Boolean = false
    protected var slidesPhotosViewPagerInterceptor: PagerInterceptor? = null
    fun setLastSlideEnabled(enabled: Boolean) {
        canInterceptLastSlide = enabled
    }

    fun setDisableScroll(isDisableScroll: Boolean) {
        this.disableScroll = isDisableScroll
    }

    fun setDisableOutScroll(isDisableOutScroll: Boolean) {
        this.disableOutScroll = isDisableOutScroll
    }

    fun setScrollInterceptor(interceptor: ScrollInterceptor?) {
        this.scrollInterceptor = interceptor
    }

    fun setISlidesPhotosViewPagerInterceptor(interceptor: PagerInterceptor?) {
        this.slidesPhotosViewPagerInterceptor = interceptor
    }

    init {
        // Keeps scrollState up to date. The other two callbacks are left empty.
        addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                scrollState = state
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }
        })
    }

    /**
     * A positive direction asks about moving toward later pages and a negative one about earlier
     * pages. For example, when interceptLastPage() is true, canScrollHorizontally(1) returns
     * false.
     */
    override fun canScrollHorizontally(direction: Int): Boolean {
        if (disableScroll) {
            return false
        }

        if (direction > 0) {
            if (slidesPhotosViewPagerInterceptor?.interceptLastPage() == true) {
                Log.d(LOG_TAG, "interceptLastPage false ")
                return false
            }
        }
        if (direction < 0) {
            if (slidesPhotosViewPagerInterceptor?.interceptFirstPage() == true) {
                Log.d(LOG_TAG, "interceptFirstPage false ")
                return false
            }
        }

        return if (disableOutScroll) true else super.canScrollHorizontally(direction)
    }

    /**
     * Returning true takes the gesture away from child views. Any branch that returns early skips
     * super.onInterceptTouchEvent for that event.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (disableScroll) {
            return false
        }

        if (touchSlop < 0) {
            val configuration = ViewConfiguration.get(context)
            touchSlop = configuration.scaledTouchSlop
        }

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                Log.d(LOG_TAG, "ACTION_DOWN ")
                downX = ev.x
                downY = ev.y
                activePointerId = ev.getPointerId(0)
                // The bounce can be armed on the down event itself, before any movement.
                if (enableBounce && canInterceptLastSlide) {
                    if (scrollInterceptor?.interceptLastSlideLeft() == true) {
                        lastSlideLeftIntercepted = true
                    }
                }
                // If the interceptor asks, a touch during settling returns before super sees it.
                // In that case the edge flags from the previous gesture are not reset.
                if (scrollState == SCROLL_STATE_SETTLING && (scrollInterceptor?.interceptDownWhileSettling() == true)) {
                    return false
                } else {
                    interceptedLastPage = false
                    interceptedFirstPage = false
                }
            }

            MotionEvent.ACTION_MOVE -> {
                Log.d(LOG_TAG, "ACTION_MOVE ")
                val activePointerId = this.activePointerId
                if (activePointerId == -1) {
                    return false
                }

                val pointerIndex = ev.findPointerIndex(activePointerId)
                if (pointerIndex == -1) {
                    return false
                }

                val x = ev.getX(pointerIndex)
                val y = ev.getY(pointerIndex)
                // Fires on every qualifying move, not once per gesture. For example, with slop 16,
                // a move of dx 30 and dy 10 calls onHorizontalScroll.
                if (abs(x - downX) > touchSlop && abs(x - downX) > abs(y - downY)) {
                    scrollListener?.onHorizontalScroll()
                }
                // 滑出右边缘
                if (enableBounce && canInterceptLastSlide && downX - x > 0 && !lastSlideLeftIntercepted) {
                    // Reached when the finger has moved left of its down point by any amount.
                    // Claiming the gesture here starts the bounce.
                    if (scrollInterceptor?.interceptLastSlideLeft() == true) {
                        Log.d(LOG_TAG, "interceptLastSlideLeft return true")
                        lastSlideLeftIntercepted = true
                        return true
                    }
                }
                // The finger has moved more than SWIPE_THRESHOLD to the left. For example, a down
                // at x 300 and a move to x 270 gives -30 < -20.
                if (x - downX < (-1) * SWIPE_THRESHOLD) {
                    // 滑出右边缘

                    // interceptLastPageDrag
                    if (slidesPhotosViewPagerInterceptor?.interceptLastPage() == true) {
                        interceptedLastPage = true
                        Log.d(LOG_TAG, "slidesPhotosViewPagerInterceptor.interceptLastPage return false")
                        return true
                    }
                }

                // The finger has moved more than SWIPE_THRESHOLD to the right, toward the first
                // page.
                if (x - downX > SWIPE_THRESHOLD) {
                    // 滑出左边缘
                    // interceptFirstPageDrag
                    if (slidesPhotosViewPagerInterceptor?.interceptFirstPage() == true) {
                        interceptedFirstPage = true
                        Log.d(LOG_TAG, "slidesPhotosViewPagerInterceptor.interceptFirstPage return false")
                        return true
                    }
                }

                // y - downY > -touchSlop lets the finger rise by no more than the touch slop.
                if (slidesPhotosViewPagerInterceptor?.interceptFirstPage() == true && x - downX > SWIPE_THRESHOLD
                    && y - downY > (-1) * touchSlop &&
                    swipeOutListener?.canSwipeOutFirst() == true
                ) {
                    // 滑出左边缘
                    swipeOutListener?.onSwipeOutFirst()
                    // The listener is notified before the gesture is claimed. The edge flags are
                    // not set on this path.
                    return true
                } else if (slidesPhotosViewPagerInterceptor?.interceptLastPage() == true &&
                    downX - x > SWIPE_THRESHOLD &&
                    swipeOutListener?.canSwipeOutLast() == true
                ) {
                    // 滑出右边缘
                    swipeOutListener?.onSwipeOutLast()
                    return true
                }
            }

            MotionEvent.ACTION_UP -> {
                Log.d(LOG_TAG, "ACTION_UP ")
                // Clearing the pointer makes any later MOVE without a new DOWN return false.
                activePointerId = -1
                if (enableBounce && lastSlideLeftIntercepted) {
                    scrollInterceptor?.onLastSlideDragEnd()
                    lastSlideLeftIntercepted = false
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                Log.d(LOG_TAG, "ACTION_CANCEL ")
                activePointerId = -1
                if (enableBounce && lastSlideLeftIntercepted) {
                    scrollInterceptor?.onLastSlideDragEnd()
                    lastSlideLeftIntercepted = false
                }
            }
        }

        val lastScrollState = scrollState
        // When no branch above has returned early, ViewPager's own drag detection decides the
        // result.
        val result = super.onInterceptTouchEvent(ev)
        if (scrollState == SCROLL_STATE_DRAGGING
            && lastScrollState == SCROLL_STATE_SETTLING
        ) {
            val action = ev.action
        }
        Log.d(LOG_TAG, "onInterceptTouchEvent result: $result")
        return result
    }

    /**
     * Once the gesture is intercepted, later events come here instead of to onInterceptTouchEvent,
     * so the bounce end must also be handled here.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        Log.d(LOG_TAG, "onTouchEvent ${ev?.action}")
        if (enableBounce && lastSlideLeftIntercepted && (
                    (ev?.action == MotionEvent.ACTION_UP) || (ev?.action == MotionEvent.ACTION_CANCEL))
        ) {
            scrollInterceptor?.onLastSlideDragEnd()
            lastSlideLeftIntercepted = false
        }
        // Swallows every event of an edge-locked gesture, so ViewPager never pages or drags.
        if (interceptedLastPage || interceptedFirstPage) {
            Log.d(LOG_TAG, "StoryHorizontalViewPager onTouchEvent ${ev?.action}")
            return true
        }
        return super.onTouchEvent(ev)
    }

    override fun setOffscreenPageLimit(limit: Int) {
        // Any nonzero limit, or a 0 that is already set, goes straight to ViewPager.
        if (limit == offscreenPageLimit || limit != 0) {
            super.setOffscreenPageLimit(limit)
            return
        }

        // ViewPager does not accept a limit of 0, so the field is written directly
        try {
            // Depends on the private field name in androidx ViewPager. If the lookup or the write
            // throws, the error is reported and the limit stays as it was.
            val field = ViewPager::class.java.getDeclaredField("mOffscreenPageLimit")
            field.isAccessible = true
            field.set(this, limit)
        } catch (e: Exception) {
            ExceptionReporter.reportError(ErrorPriority.p1, TAG, "", "setOffscreenPageLimit exception", e)
        }
    }

    private fun requestDisallowParentIntercept() {
        parent?.requestDisallowInterceptTouchEvent(false)
    }


    companion object {
        const val TAG = "StoryHorizontalViewPager"
        /**
         * Raw pixels compared directly with MotionEvent coordinates, with no density scaling.
         */
        const val SWIPE_THRESHOLD = 20f
    }
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Builds the map lazily. A missing id is retried on each call, and a found view stays cached
     * until clearViewCache.
     */
    open fun findCachedView(viewId: Int): View? {
        val cache = if (viewCache != null) {
            viewCache!!
        } else {
            val cacheNew = HashMap<Int, View?>()
            viewCache = cacheNew
            cacheNew
        }
        var view = cache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            cache[viewId] = view
        }
        return view
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }
}
