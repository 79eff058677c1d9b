/*
 * Runs a swipeable photo slideshow inside one feed item, with a segmented progress bar and timed
 * auto-advance. onBind loads the item's photos into a pager adapter, applies layout and config,
 * and registers LiveData and lifecycle observers that onUnbind removes along with all per-item
 * state. Selection, lifecycle and pause-play events start, pause or resume a ProgressTimer, whose
 * ticks fill the current segment and move the pager. Each page change goes through
 * PageChangeListener, which updates both indices, restarts or stops the loop and reports slide,
 * finish and play-count events. Gesture, click, touch and swipe-out calls from the pager and
 * holders are relayed to listeners set through the ISlidesPhotosView setters.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.presenter.photo

import android.content.res.Resources
import android.os.CountDownTimer
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.feed.AosEventReporter
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.helper.PhotoUrlSelector
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.helper.FeedTimeRecorder
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.helper.ScrollThrottle
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.model.FeedGroupParameters
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.PhotoPagerAdapter
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ProgressTimer
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.model.PhotoModel
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.model.ScaleType
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.model.SlidesPhotosConfig
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.model.SlidesPhotosHolder
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.SlidesPhotosViewPager
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.PageSwitcher
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.api.ISlidesPhotosView
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.api.ImageGestureListener
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.api.OnSwipeOutListener
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.api.PagerInterceptor
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.api.ScrollInterceptor
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.api.ScrollListener
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.api.SlidesProgressCallback
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.api.TouchInterceptor
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.progress.StoryListProgressBar
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.viewholder.ISlidesPhotoItemViewHolder
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.viewholder.SlidesPhotoViewHolder
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.viewmodel.PhotoViewModel
import com.bytedance.awemeopen.apps.framework.feed.ui.ViewLayoutHelper
import com.bytedance.awemeopen.apps.framework.framework.presenter.feed.FeedBasePresenter
import com.bytedance.awemeopen.apps.framework.utils.DeviceUtils
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.export.api.ext.makeGone
import com.bytedance.awemeopen.export.api.ext.makeVisible
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Registers itself in params as the gesture, click, long-click and touch listener, so holders
 * built from params call back here first; each call is then relayed to the matching listener set
 * later through the setters, or dropped with a default result when none is set.
 */
class PhotoFeedPagerPresenter(
    private val feedGroupParameters: FeedGroupParameters,
    private val params: SlidesPhotosHolder,
    private val photoVM: PhotoViewModel,
    private val eventRecorder: FeedTimeRecorder
) : FeedBasePresenter<AwemeState>(feedGroupParameters.itemView), View.OnClickListener, View.OnLongClickListener, ISlidesPhotosView, ImageGestureListener, TouchInterceptor {
    companion object {
        private const val TAG = "PhotoFeedPagerPresenter"
    }

    private val viewPager = findViewById(R.id.photos_viewpager) as SlidesPhotosViewPager
    private val progressBarMask: View = findViewById(R.id.progress_bar_mask)
    private val progressBarEdgeView: View = findViewById(R.id.progress_bar_edge_view)
    /**
     * The edge view found above is handed to the bar as its mask, so it must be looked up before
     * this initializer runs.
     */
    private val progressBar: StoryListProgressBar = (findViewById(R.id.progress_bar) as StoryListProgressBar).also { bar ->
        bar.setMaskView(progressBarEdgeView)
    }

    /**
     * Property initializers and init blocks run in declaration order, so params already holds
     * these listeners when photoAdapter is built from it just below.
     */
    init {
        params.gestureListener = this
        params.clickListener = this
        params.longClickListener = this
        params.touchInterceptor = this
        params.clickListener = this
    }

    private val photoAdapter: PhotoPagerAdapter = PhotoPagerAdapter(context, params)
    /**
     * Working config, replaced by setSlidesPhotosConfig, which also stores the new object in
     * params so the adapter's holders read the same instance; onUnbind resets that shared object
     * in place.
     */
    private var config: SlidesPhotosConfig = params.config
    /**
     * Stays true until the first onPageSelected of a binding finishes, which keeps that first
     * selection out of slide and finish reporting.
     */
    private var isInitialPage: Boolean = true
    /**
     * minScale, maxScale and scale track one pinch gesture: all three go back to 1 at gesture
     * start and scale is the running product of factors, so factors 0.8 then 1.5 leave scale 1.2,
     * minScale 0.8 and maxScale 1.2.
     */
    private var minScale: Float = 1f
    private var isDragging: Boolean = false
    private var maxScale: Float = 1f
    private var scale: Float = 1f
    /**
     * Set by setRefreshInFirstPosition; lets the next onPageSelected start the loop even when the
     * timer has not started yet, and is cleared there once used.
     */
    private var refreshFirst: Boolean = false
    /**
     * Assigned in onBind; the reporting paths read it, so they must not run before the first bind.
     */
    private lateinit var mData: AwemeState

    /**
     * Told of every page change in onPageSelected; its isRapidRepeat answer feeds the pager's
     * isAtLastOrThrottled check.
     */
    private var progressHelper: ScrollThrottle = ScrollThrottle()

    private fun getPhotoTotal(): Int {
        return photoAdapter.getPhotoCount()
    }

    /**
     * Maps a raw pager item to a photo index by modulo, e.g. 3 photos and item 7 give 1; with no
     * photos the index is returned unchanged, which avoids a division by zero.
     */
    private fun wrapIndex(index: Int): Int {
        val total = getPhotoTotal()
        return if (total > 0) index % total else index
    }

    /**
     * Externally supplied listeners; while one is null, the relayed call is skipped and the
     * default (false, or true for the permission checks) is used.
     */
    private var progressCallback: SlidesProgressCallback? = null
    private var imageGestureListener: ImageGestureListener? = null
    private var clickListener: View.OnClickListener? = null
    private var longClickListener: View.OnLongClickListener? = null
    private var swipeOutListener: OnSwipeOutListener? = null
    private var touchInterceptor: TouchInterceptor? = null

    /**
     * Set for the length of a pinch gesture; while true advanceToNextPhoto does nothing.
     */
    private var isZooming: Boolean = false
    /**
     * Once set (a drag while config.stopByDrag is on), auto-play stays stopped and segments are
     * shown full; startLoop with auto-play, the restart path in onPageSelected and onUnbind clear
     * it.
     */
    private var stoppedByDrag: Boolean = false
    /**
     * Set as soon as any scale factor below 1 is seen; cleared by reset and onUnbind.
     */
    private var hasZoomedOut: Boolean = false

    inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            val logicalPosition = wrapIndex(position)
            // The pager reports no selection for the page it starts on, so the first settled
            // scroll at item 0 synthesizes one. isInitialPage is cleared at the end of
            // onPageSelected and set again in onUnbind, so this fires once per bound item.
            if (position == 0 && positionOffset == 0f && isInitialPage) {
                onPageSelected(logicalPosition)
            }
        }

        /**
         * updateSlideDirection has to run before currentItem is overwritten, because it compares
         * the new raw item against the previous one.
         */
        override fun onPageSelected(position: Int) {
            updateSlideDirection(position)
            currentItem = position
            currentPosition = wrapIndex(position)
            progressHelper.onPageChanged(currentPosition)

            // The last-slide flag is computed from the aweme's image count, not the adapter's
            // count, and is false when there are no images.
            viewPager.setLastSlideEnabled(currentPosition == (firstAweme?.images?.size ?: 0) - 1)

            if (config.stopByDrag && this@PhotoFeedPagerPresenter.isDragging) {
                stoppedByDrag = true
            }

            // Restarts the timer only when auto-play is allowed and the loop is already running or
            // a first-position refresh was requested; a paused loop is just reset and its new
            // segment set to 0 instead of being resumed.
            val canAutoPlay = isAutoPlayOn() && !stoppedByDrag
            if (canAutoPlay && (loopController.isStarted() || refreshFirst)) {
                refreshFirst = false
                if (loopController.isPaused()) {
                    loopController.reset()
                    updateProgress(currentPosition, 0f, 0f, duration = 300L, instant = false)
                } else {
                    // Adds the scroll animation time for non-drag moves away from the first photo,
                    // so the full play time starts after the slide ends; e.g. 3000 ms play and 300
                    // ms animation give 3300, while a drag or photo 0 gives 3000.
                    val delay = if (currentPosition != 0 && !this@PhotoFeedPagerPresenter.isDragging) {
                        config.photoPlayDuration + config.scrollAnimationDuration
                    } else {
                        config.photoPlayDuration
                    }
                    stoppedByDrag = false
                    loopController.startWithDelay(true, delay, true)
                }
            } else if (!canAutoPlay) {
                // With auto-play off or stopped by a drag, the new segment is shown full, with no
                // animation when a drag caused it.
                if (stoppedByDrag) {
                    loopController.stop()
                }
                updateProgress(currentPosition, 100f, 100f, duration = 300L, instant = stoppedByDrag)
            }

            // A running, unpaused loop means the timer moved the page, so the event is labelled
            // "auto" regardless of the earlier value.
            if (!isInitialPage) {
                if (loopController.isStarted() && !loopController.isPaused()) {
                    enterMethod = "auto"
                }
                Log.d(TAG, "enterMethod:$enterMethod    slideDirection:$slideDirection")
                reportSlideEvent(
                    enterMethod,
                    slideDirection
                )
                // Reaching the last photo of a multi-photo item reports play finish at most once
                // per selection, because onUnselected clears hasReportedFinish, but adds to the
                // play count on every arrival.
                if (currentPosition == getPhotoTotal() - 1 && !isSinglePhoto()) {
                    if (!hasReportedFinish) {
                        hasReportedFinish = true
                        AosEventReporter.reportVideoPlayFinish(
                            feedGroupParameters,
                            mData
                        )
                    }
                    eventRecorder.incrementPlayCount()
                }
            }

            // A set, so revisits are not counted twice in the picture-progress report sent from
            // onUnselected.
            visitedPositions += currentPosition
            isInitialPage = false
        }

        /**
         * isDragging is true from the start of a user drag until the pager goes idle;
         * onPageSelected and advanceToNextPhoto both read it, and idle also cancels any scroll
         * still held by pageSwitcher.
         */
        override fun onPageScrollStateChanged(state: Int) {
            when (state) {
                ViewPager.SCROLL_STATE_DRAGGING -> {
                    enterMethod = "manual_click"
                    pageSwitcher.setSmoothScroll(false)
                    this@PhotoFeedPagerPresenter.isDragging = true
                }
                ViewPager.SCROLL_STATE_SETTLING -> {}
                ViewPager.SCROLL_STATE_IDLE -> {
                    pageSwitcher.setSmoothScroll(false)
                    pageSwitcher.cancelScroll()
                    this@PhotoFeedPagerPresenter.isDragging = false
                }
            }
        }

        private fun updateSlideDirection(position: Int) {
            // Any item not greater than the previous one counts as "slide_right", including the
            // same item.
            slideDirection = if (position > currentItem) "slide_left" else "slide_right"
        }
    }

    /**
     * Connects the ProgressTimer to the pager: every tick redraws the current segment, and a tick
     * starting at 100 percent means that segment is complete, so the pager moves on.
     */
    inner class ProgressListener : ProgressTimer.ProgressListener {
        override fun onProgress(fromPercent: Float, toPercent: Float, duration: Long, extra: Long) {
            updateProgress(currentPosition, fromPercent, toPercent, duration, false)
            if (fromPercent == 100f) advanceToNextPhoto()
        }

        /**
         * The timer keeps going only while auto-play is on and the progress callback, if one is
         * set, allows it.
         */
        override fun canProceed(): Boolean = isAutoPlayOn() && (progressCallback?.canAutoPlay() ?: true)
    }

    /**
     * Shared by the multi-photo finish report in onPageSelected and the single-photo countdown, so
     * a selection reports finish at most once either way.
     */
    private var hasReportedFinish: Boolean = false
    /**
     * Does nothing unless the item has one photo or none. stopTimer keeps remainingTime from the
     * last tick, so stopping with 1500 ms left and starting again counts down only 1500 ms;
     * resetTimer restores the full 4000 ms, and startTimer refuses once finish has been reported.
     */
    inner class AutoPlayTimer {
        private var timer: CountDownTimer? = null
        private val timerDuration = 4000L
        private var remainingTime = timerDuration
        private var isTimerRunning = false

        fun startTimer() {
            if (!isSinglePhoto()) return
            if (isTimerRunning || hasReportedFinish) return
            isTimerRunning = true
            timer = createTimer().apply { start() }
        }

        fun stopTimer() {
            if (!isSinglePhoto() || !isTimerRunning) return

            isTimerRunning = false
            timer?.cancel()
            timer = null
        }

        fun resetTimer() {
            if (!isSinglePhoto()) return
            stopTimer()
            remainingTime = timerDuration
        }

        /**
         * Ticks every 100 ms only to record the time left; the countdown starts from remainingTime
         * as it stands when the timer is created.
         */
        private fun createTimer() = object : CountDownTimer(remainingTime, 100L) {
            override fun onTick(millisUntilFinished: Long) {
                remainingTime = millisUntilFinished
            }

            override fun onFinish() {
                if (!hasReportedFinish) {
                    hasReportedFinish = true
                    Log.d(TAG, "onFinish single photo reportVideoPlayFinish")
                    AosEventReporter.reportVideoPlayFinish(feedGroupParameters, mData)
                }
                eventRecorder.incrementPlayCount()
            }
        }
    }

    /**
     * Drives auto-advance; its listener is the ProgressListener above, and applyConfig sets its
     * duration and interval from config.
     */
    private val loopController: ProgressTimer = ProgressTimer("slides_photos").apply {
        setListener(ProgressListener())
    }

    private var firstAweme: Aweme? = null
    /**
     * currentPosition is the photo index after wrapIndex, while currentItem is the raw pager item;
     * both change in onPageSelected and when applyConfig jumps to initPlayPosition.
     */
    private var currentPosition: Int = 0
    private var currentItem: Int = 0
    private val photoModels: ArrayList<PhotoModel> = arrayListOf()
    private val pageSwitcher: PageSwitcher = PageSwitcher(context)
    private val pageChangeListener = PageChangeListener()
    /**
     * Cache for getCurrentViewHolder, checked against the current photo before reuse and cleared
     * in onUnbind.
     */
    private var currentBaseVH: SlidesPhotoViewHolder? = null

    /**
     * Runs after pageSwitcher and pageChangeListener above are initialized, which setupViewPager
     * needs.
     */
    init {
        rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.aos_const_bg_inverse))
        setupViewPager()
    }

    /**
     * Photos reach the adapter before the config step, so isSinglePhoto inside
     * applySinglePhotoConfig sees the new count, and single-photo settings are written into config
     * before applyConfig pushes config to the pager and progress bar. Observers are tied to the
     * fragment's lifecycle and removed again in onUnbind.
     */
    override fun onBind(data: AwemeState) {
        mData = data
        firstAweme = data.aweme
        photoModels.clear()
        photoModels.addAll(PhotoUrlSelector.selectPhotos(firstAweme))
        params.feedModel = firstAweme
        photoAdapter.setPhotos(photoModels)
        // Seeded with the aweme's image count, or 0 when it has no images.
        progressHelper.currentIndex = firstAweme?.images?.size ?: 0
        applyLayoutMargins()
        applySinglePhotoConfig()
        applyConfig()
        feedGroupParameters.viewModel.pausePlayLiveData.observe(feedGroupParameters.fragment, pausePlayObserver)
        photoVM.boolStateLiveData.observe(feedGroupParameters.fragment, dragObserver)
        photoVM.intStateLiveData.observe(feedGroupParameters.fragment, progressSwitchObserver)
        feedGroupParameters.fragment.lifecycle.addObserver(lifecycleObserver)
    }

    override fun onSelected() {
        super.onSelected()
        startLoopIfNeeded()
        autoPlayTimer.startTimer()
    }

    /**
     * Pauses rather than stops the loop and clears the finish flag so a later reselection can
     * report again; the report gets the number of distinct photos seen, e.g. visits to 0, 1 and 3
     * of 5 photos give 3 and 5.
     */
    override fun onUnselected() {
        super.onUnselected()
        pauseLoop()
        hasReportedFinish = false
        autoPlayTimer.resetTimer()

        AosEventReporter.reportPictureProgress(
            feedGroupParameters,
            mData,
            eventRecorder,
            visitedPositions.size,
            getPhotoTotal()
        )
    }

    /**
     * Puts back every per-item field so the same presenter can bind another item; removing the
     * observers here pairs with adding them in onBind, so a rebind does not register them twice.
     */
    override fun onUnbind() {
        super.onUnbind()
        isInitialPage = true
        stopLoop()
        progressBar.clearProgress()
        photoAdapter.releaseHolders()
        firstAweme = null
        hasZoomedOut = false
        minScale = 1f
        scale = 1f
        maxScale = 1f
        stoppedByDrag = false
        currentBaseVH = null
        slideDirection = ""
        enterMethod = "auto"
        visitedPositions.clear()
        params.config.reset()
        feedGroupParameters.viewModel.pausePlayLiveData.removeObserver(pausePlayObserver)
        photoVM.boolStateLiveData.removeObserver(dragObserver)
        photoVM.intStateLiveData.removeObserver(progressSwitchObserver)
        feedGroupParameters.fragment.lifecycle.removeObserver(lifecycleObserver)
    }

    /**
     * Posted, so the margins are set after the current message; the edge view sits 2 dp above the
     * base bottom margin, e.g. 6 px on a density-3 screen plus a 100 px base gives 106, while the
     * mask uses the base alone. The activity is force-unwrapped, so a missing activity throws.
     */
    private fun applyLayoutMargins() {
        progressBarEdgeView.post {
            val base = ViewLayoutHelper.getBottomMargin(
                feedGroupParameters.activity!!,
                feedGroupParameters.viewModel.feedPageConfig.fullScreen,
                feedGroupParameters.viewModel.feedPageConfig.bottomMarginPxIfNotFullScreen
            )

            (progressBarEdgeView.layoutParams as FrameLayout.LayoutParams).apply {
                bottomMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    2f,
                    Resources.getSystem().displayMetrics
                ).roundToInt() + base
            }

            (progressBarMask.layoutParams as FrameLayout.LayoutParams).apply {
                bottomMargin = base
            }
        }
    }

    /**
     * Without a progress bar nothing runs; otherwise a timer that never started is started fresh
     * and one already started is resumed.
     */
    private fun startLoopIfNeeded() {
        if (!config.showProgressBar) return
        if (!loopController.isStarted()) startLoop() else resumeLoop()
    }

    /**
     * A paused loop is resumed only if isLooping is false; any other state is paused.
     */
    fun togglePlayback() {
        if (!config.showProgressBar) return
        if (isPaused()) {
            if (!isLooping()) resumeLoop()
        } else {
            pauseLoop()
        }
    }

    /**
     * On tablets, any change of the pager's bounds writes the new width and height into config and
     * refreshes the layout of every attached holder; config is only updated when at least one
     * child is attached.
     */
    private fun setupViewPager() {
        if (DeviceUtils.isPad(context)) {
            viewPager.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        for (i in 0 until viewPager.childCount) {
                            config.width = right - left
                            config.height = bottom - top
                            val childAt = viewPager.getChildAt(i)
                            (childAt?.getTag(R.id.common_feed_core_holder_id) as? SlidesPhotoViewHolder)?.refreshLayout()
                        }
                    }
                }
            })
        }

        viewPager.setAdapter(photoAdapter)
        viewPager.addOnPageChangeListener(pageChangeListener)
        pageSwitcher.bindPager(viewPager)

        // Start and end are relayed as is; swiping out past the first or last photo is allowed
        // only at that edge and only if the outer listener agrees, which it does by default when
        // none is set.
        viewPager.swipeOutListener = object : OnSwipeOutListener {
            override fun onSwipeOutStart() {
                swipeOutListener?.onSwipeOutStart()
            }

            override fun onSwipeOutEnd() {
                swipeOutListener?.onSwipeOutEnd()
            }

            override fun canSwipeOutFirst(): Boolean {
                val isFirst = currentPosition == 0
                return (swipeOutListener?.canSwipeOutFirst() ?: true) && isFirst
            }

            override fun canSwipeOutLast(): Boolean {
                val isLast = currentPosition == (getPhotoTotal() - 1)
                return (swipeOutListener?.canSwipeOutLast() ?: true) && isLast
            }
        }

        viewPager.scrollListener = object : ScrollListener {
            override fun onDragStart() {
                this@PhotoFeedPagerPresenter.onDragByUser()
            }
        }

        // Drag and fling are never locked; the edge checks use the wrapped photo index against the
        // adapter's count, while the last-or-throttled check uses the image count and the
        // throttle.
        viewPager.setScrollInterceptor(object : ScrollInterceptor {
            override fun isDragLocked(): Boolean = false

            override fun isFlingLocked(): Boolean = false

            override fun isAtEdge(): Boolean = currentPosition == 0 || currentPosition == getPhotoTotal() - 1

            override fun isAtLastOrThrottled(): Boolean = currentPosition == (firstAweme?.images?.size ?: 0) - 1 || progressHelper.isRapidRepeat()

            override fun onScrollStart() {
            }

            override fun onScrollEnd() {
            }

            override fun onScrollCancel() {
            }
        })

        viewPager.setISlidesPhotosViewPagerInterceptor(object : PagerInterceptor {
            override fun isFirstPage(): Boolean = currentPosition == 0
            override fun isLastPage(): Boolean = currentPosition == (firstAweme?.images?.size ?: 0) - 1
        })
    }

    override fun setSlidesPhotosConfig(slidesConfig: SlidesPhotosConfig) {
        config = slidesConfig
        params.config = slidesConfig
        applyConfig()
    }

    override fun setSlidesProgressCallback(callback: SlidesProgressCallback?) {
        progressCallback = callback
    }

    override fun setImageGestureListener(imageGestureListener: ImageGestureListener?) {
        this.imageGestureListener = imageGestureListener
    }

    override fun setClickListener(clickListener: View.OnClickListener?) {
        this.clickListener = clickListener
    }

    override fun setLongClickListener(longClickListener: View.OnLongClickListener?) {
        this.longClickListener = longClickListener
    }

    override fun setOnSwipeListener(onSwipeListener: OnSwipeOutListener?) {
        swipeOutListener = onSwipeListener
    }

    override fun setTouchInterceptor(touchInterceptor: TouchInterceptor?) {
        this.touchInterceptor = touchInterceptor
    }

    /**
     * Reuses the cached holder only when its photo matches the pager's current item and that item
     * equals currentPosition; otherwise it scans attached children tagged with a holder and caches
     * the first match. Returns null when the current page's view is not attached.
     */
    override fun getCurrentViewHolder(): ISlidesPhotoItemViewHolder? {
        val idx = viewPager.currentItem
        val cached = currentBaseVH
        if (cached != null && cached.getPhotoModel() == photoAdapter.getPhoto(idx) && idx == currentPosition) {
            return cached
        } else {
            for (i in 0 until viewPager.childCount) {
                val childAt = viewPager.getChildAt(i)
                val vh = (childAt?.getTag(R.id.common_feed_core_holder_id) as? SlidesPhotoViewHolder)
                if (vh != null && vh.getPhotoModel() == photoAdapter.getPhoto(idx)) {
                    currentBaseVH = vh
                    return vh
                }
            }
            return null
        }
    }

    override fun getCurrentPosition(): Int = currentPosition

    override fun getCurrentItem(): Int = currentItem

    /**
     * The smooth flag is handed to pageSwitcher before the move so the switch uses it; a positive
     * delay posts the move to the pager instead of moving now.
     */
    override fun setCurrentPosition(position: Int, smooth: Boolean, delay: Long) {
        pageSwitcher.setSmoothScroll(smooth)
        if (delay > 0) {
            viewPager.postDelayed({ viewPager.setCurrentItem(position, smooth) }, delay)
        } else {
            viewPager.setCurrentItem(position, smooth)
        }
    }

    /**
     * Shows the segment for the given position full, without animation when auto-play was stopped
     * by a drag.
     */
    override fun setCurrentPositionFullProgress(position: Int, smooth: Boolean) {
        pageSwitcher.setSmoothScroll(smooth)
        viewPager.setCurrentItem(position, smooth)
        updateProgress(position, 100f, 100f, duration = 300L, instant = stoppedByDrag)
    }

    /**
     * Stops the timer and ends any pinch in progress, then moves only if the wrapped current item
     * differs from the target; the bar's current segment is set to the target even when a delayed
     * move has not happened yet.
     */
    override fun reset(position: Int, delay: Long) {
        stopLoop()
        if (isZooming) onGestureEnd()
        if (wrapIndex(viewPager.currentItem) != position) setCurrentPosition(position, false, delay)
        pageSwitcher.cancelScroll()
        progressBar.setCurrentSegment(position)
        hasZoomedOut = false
    }

    /**
     * Takes effect once per stop: while stoppedByDrag is already set, further drags change
     * nothing.
     */
    override fun onDragByUser() {
        if (config.stopByDrag && !stoppedByDrag) {
            stoppedByDrag = true
            loopController.stop()
            updateProgress(currentPosition, 100f, 100f, duration = 300, instant = stoppedByDrag)
        }
    }

    /**
     * When the pager is not on item 0, it moves there after 300 ms and leaves starting the loop to
     * onPageSelected through refreshFirst; on item 0 the loop starts now.
     */
    override fun setRefreshInFirstPosition(refreshInFirstPosition: Boolean) {
        refreshFirst = refreshInFirstPosition
        if (refreshFirst) {
            if (viewPager.currentItem != 0) setCurrentPosition(0, false, 300L)
            else startLoop()
        }
    }

    override fun getProgressBar(): View = progressBar

    /**
     * With auto-play on, the first segment waits one full play duration before the timer runs and
     * any drag stop is cleared; with auto-play off the current segment is just shown full.
     */
    override fun startLoop(reset: Boolean) {
        if (!config.showProgressBar) return
        if (reset) reset(0)
        if (config.autoPlayEnabled) {
            stoppedByDrag = false
            loopController.startWithDelay(autoPlay = true, delay = config.photoPlayDuration)
        } else {
            updateProgress(currentPosition, 100f, 100f, duration = 300, instant = false)
        }
    }

    override fun initialLoop() {
        updateProgress(currentPosition, 100f, 100f, duration = 300, instant = false)
    }

    /**
     * Advances first, then zeroes the current segment and starts the timer again without moving
     * the pager back to 0.
     */
    override fun restartLoop() {
        if (!config.showProgressBar) return
        advanceToNextPhoto()
        updateProgress(currentPosition, 0f, 0f, duration = 300, instant = false)
        startLoop(reset = false)
    }

    override fun pauseLoop() {
        if (!config.showProgressBar) return
        loopController.pause()
    }

    override fun resumeLoop() {
        if (!config.showProgressBar) return
        loopController.resume()
    }

    override fun seek(progress: Float) {
        if (!config.showProgressBar) return
        loopController.setProgress(progress)
    }

    override fun stopLoop() {
        if (!config.showProgressBar) return
        loopController.stop()
    }

    override fun isPaused(): Boolean {
        return loopController.isPaused()
    }

    override fun isStoppedByDrag(): Boolean = stoppedByDrag

    override fun isLooping(): Boolean = loopController.isStarted() && !loopController.isPaused() && !stoppedByDrag

    /**
     * Reports the photo as visited, then does nothing during a pinch or drag, for a single photo,
     * or when the callback refuses. Past raw item 9999 it jumps to item 0 without animation if
     * looping is allowed, e.g. item 9999 gives candidate 10000 and returns to 0; otherwise it
     * slides to the next item.
     */
    private fun advanceToNextPhoto() {
        progressCallback?.onPositionVisited(currentPosition)
        val total = getPhotoTotal()
        val nextItemCandidate = currentItem + 1
        val canAutoAdvance = if (isZooming || isDragging) false else
            total > 1 && (progressCallback?.canGoNext() ?: true)
        if (!canAutoAdvance) return

        if (nextItemCandidate >= 10000) {
            val canLoop = progressCallback?.canLoopToStart() ?: true
            if (!canLoop) return
            setCurrentPosition(0, false)
        } else setCurrentPosition(nextItemCandidate, true)
    }

    private fun notifyProgressStart() {
        progressCallback?.onPositionVisited(currentPosition)
        setCurrentPosition(currentItem, true)
    }

    private fun isAutoPlayOn() = config.autoPlayEnabled

    /**
     * Percentages are turned into fractions for the bar, e.g. 100 becomes 1.0; the bar animates
     * only when auto-play is on and instant is false, and the callback is told in every case, even
     * without a progress bar.
     */
    private fun updateProgress(position: Int, from: Float, to: Float, duration: Long = 300L, instant: Boolean = false) {
        if (config.showProgressBar) {
            if (isAutoPlayOn() && !instant) {
                progressBar.animateProgress(position, to / 100f, duration)
            } else {
                progressBar.setProgress(position, to / 100f)
            }
        }
        progressCallback?.onProgressUpdated(position, from, to, duration, instant)
    }

    private var slideDirection: String = ""

    /**
     * Forward always moves one item; backward moves only when not on item 0. Either way it counts
     * as a user drag, so with stopByDrag on auto-play stops.
     */
    override fun handleProgressSwitch(isForward: Boolean) {
        if (isForward) setCurrentPosition(currentItem + 1, true) else if (currentItem >= 1) setCurrentPosition(currentItem - 1, true)
        onDragByUser()
    }

    /**
     * Switches the shared scale type and refreshes the current holder plus those showing the
     * photos on either side, so neighbours already laid out pick up the new mode before they are
     * shown.
     */
    override fun changeToFullPreview(isFullPreview: Boolean) {
        if (isFullPreview) {
            params.config.scaleType = ScaleType.FIT_CENTER
            getCurrentViewHolder()?.refreshLayout()
            val index = viewPager.currentItem
            releaseHolderAt(index - 1)
            releaseHolderAt(index + 1)
            getCurrentViewHolder()?.setInverse(isFullPreview)
        } else {
            params.config.scaleType = ScaleType.AUTO_MODE
            getCurrentViewHolder()?.refreshLayout()

            val index = viewPager.currentItem
            releaseHolderAt(index - 1)
            releaseHolderAt(index + 1)
        }

    }

    /**
     * Refreshes the layout of every attached holder whose photo equals the one at idx; a negative
     * idx is ignored.
     */
    private fun releaseHolderAt(idx: Int) {
        if (idx >= 0) {
            val photo = photoAdapter.getPhoto(idx)
            for (i in 0 until viewPager.childCount) {
                val childAt = viewPager.getChildAt(i)
                val vh = (childAt?.getTag(R.id.common_feed_core_holder_id) as? SlidesPhotoViewHolder)
                if (vh != null && vh.getPhotoModel() == photo) vh.refreshLayout()
            }
        }
    }

    /**
     * Starts a new gesture with all scale tracking back at 1 and blocks auto-advance until
     * onGestureEnd.
     */
    override fun onGestureStart() {
        isZooming = true
        scale = 1f
        maxScale = 1f
        minScale = 1f
        imageGestureListener?.onGestureStart()
    }

    /**
     * Tracks scale after relaying the factor, so the outer listener sees each raw factor while
     * minScale and maxScale hold the gesture's extremes.
     */
    override fun onGestureScale(scaleFactor: Float) {
        if (scaleFactor < 1) hasZoomedOut = true
        imageGestureListener?.onGestureScale(scaleFactor)
        scale *= scaleFactor
        minScale = min(minScale, scale)
        maxScale = max(maxScale, scale)
    }

    override fun onGestureEnd() {
        if (isZooming) {
            isZooming = false
        }
        imageGestureListener?.onGestureEnd()
    }

    /**
     * onClick, onLongClick and intercept pass the holders' events to the outer listeners; with
     * none set, long click and intercept return false.
     */
    override fun onClick(v: View?) {
        clickListener?.onClick(v)
    }

    override fun onLongClick(v: View?): Boolean {
        return longClickListener?.onLongClick(v) ?: false
    }

    override fun intercept(event: MotionEvent?): Boolean {
        return touchInterceptor?.intercept(event) ?: false
    }

    /**
     * Changes the shared config in place for one photo or none, before applyConfig reads it.
     */
    private fun applySinglePhotoConfig() {
        if (isSinglePhoto()) {
            config.singlePhotoConfig()
        }
    }

    /**
     * An item with no photos also counts as single, so the single-photo timer and config apply to
     * it.
     */
    private fun isSinglePhoto() = getPhotoTotal() <= 1

    /**
     * Pushes config to the pager, page switcher, progress bar and timer. The segment count and
     * restart are posted so they run after the current message. A positive initPlayPosition that
     * differs from the pager's item jumps there without animation and sets both indices at once
     * rather than waiting for onPageSelected.
     */
    private fun applyConfig() {
        viewPager.setDisableScroll(!config.dragEnabled)
        viewPager.setDisableOutScroll(!config.outDragEnabled)
        pageSwitcher.setAnimationDuration(config.scrollAnimationDuration.toInt())

        if (config.showProgressBar) {
            progressBar.makeVisible()
            progressBarMask.makeVisible()
            progressBar.post {
                progressBar.setSegmentCount(firstAweme?.images?.size ?: 0)
                progressBar.restart()
            }
            if (config.enableProgressBarSwitch) {
                progressBar.setClickEnabled(true)
                progressBar.setOnProgressBarSelected { isForward ->
                    enterMethod = "tab_click"
                    handleProgressSwitch(isForward)
                }
            }
        } else {
            progressBarMask.makeGone()
        }

        loopController.setDuration(config.photoPlayDuration)
        loopController.setInterval(config.progressInterval)

        if (config.initPlayPosition > 0 && viewPager.getCurrentItem() != config.initPlayPosition) {
            setCurrentPosition(config.initPlayPosition, false)
            currentPosition = config.initPlayPosition
            currentItem = config.initPlayPosition
        } else if (viewPager.getCurrentItem() != 0) {
            setCurrentPosition(0, false)
        }
    }

    /**
     * Label sent with slide events: "auto", "manual_click" for a drag, "tab_click" for a progress
     * bar tap or "press_slide" for a jump from the view model; onUnbind sets it back to "auto".
     */
    private var enterMethod: String = "auto"
    private val visitedPositions = mutableSetOf<Int>()

    /**
     * Sends the entry source from the view model together with the bound item, the label, the
     * direction and the time recorder.
     */
    private fun reportSlideEvent(enterMethod: String, slideDirection: String) {
        val enterFrom = feedGroupParameters.viewModel.getEnterFrom()
        val aosEvent = mData
        AosEventReporter.reportSlideEvent(
            enterFrom,
            aosEvent,
            enterMethod,
            slideDirection,
            eventRecorder,
        )
    }

    // Reports a single photo as fully viewed once it has stayed on screen for the timer's duration.
    private val autoPlayTimer = AutoPlayTimer()
    /**
     * On resume, a selected item restarts its loop unless it is already running and resumes the
     * single-photo countdown; on pause it pauses both, keeping the countdown's remaining time.
     */
    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                if (isSelected) {
                    if (!isLooping()) {
                        startLoopIfNeeded()
                    }
                    autoPlayTimer.startTimer()
                }
            }
            Lifecycle.Event.ON_PAUSE -> {
                if (isSelected) {
                    pauseLoop()
                    autoPlayTimer.stopTimer()
                }
            }
            else -> {
            }
        }
    }

    /**
     * A value of 0 resumes a selected item exactly as ON_RESUME does; any other value pauses it as
     * ON_PAUSE does.
     */
    private val pausePlayObserver = Observer<Int> { playValue ->
        if (playValue == 0) {
            if (isSelected) {
                if (!isLooping()) {
                    startLoopIfNeeded()
                }
                autoPlayTimer.startTimer()
            }
        } else {
            if (isSelected) {
                pauseLoop()
                autoPlayTimer.stopTimer()
            }
        }
    }

    /**
     * A true value is handled as a user drag; false is ignored.
     */
    private val dragObserver = Observer<Boolean> { dragged -> if (dragged) onDragByUser() }

    /**
     * Jumps without animation to the given raw item and labels the resulting slide event
     * "press_slide".
     */
    private val progressSwitchObserver = Observer<Int> { progress ->
        enterMethod = "press_slide"
        setCurrentPosition(progress, false)
    }
}
