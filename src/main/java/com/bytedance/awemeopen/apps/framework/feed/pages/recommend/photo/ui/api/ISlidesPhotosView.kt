/*
 * The contract a photo set's holder works through: configure the pager with a SlidesPhotosConfig
 * and its listeners, move between positions (smoothly, after a delay or with a full progress
 * segment), and run the auto-play loop with start, pause, resume, seek and stop, reading its state
 * back through the is-queries.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.ui.api

import android.view.View
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.model.SlidesPhotosConfig
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.viewholder.ISlidesPhotoItemViewHolder

/** A photo set's pager as its holder drives it: pages, the auto-play loop and the listeners it hands on to. */
interface ISlidesPhotosView {
    fun setSlidesPhotosConfig(slidesConfig: SlidesPhotosConfig)
    /**
     * The listener setters take nullable types, so a caller may pass null.
     */
    fun setSlidesProgressCallback(callback: SlidesProgressCallback?)
    fun setImageGestureListener(imageGestureListener: ImageGestureListener?)
    fun setClickListener(clickListener: View.OnClickListener?)
    fun setLongClickListener(longClickListener: View.OnLongClickListener?)
    fun setOnSwipeListener(onSwipeListener: OnSwipeOutListener?)
    fun setTouchInterceptor(touchInterceptor: TouchInterceptor?)
    fun getCurrentViewHolder(): ISlidesPhotoItemViewHolder?
    fun getCurrentPosition(): Int
    fun getCurrentItem(): Int
    /**
     * Kotlin callers may leave out delay, which defaults to 0L; Java callers must pass every
     * argument.
     */
    fun setCurrentPosition(position: Int, smooth: Boolean, delay: Long = 0L)
    fun setCurrentPositionFullProgress(position: Int, smooth: Boolean)
    fun reset(position: Int, delay: Long = 0L)
    fun onDragByUser()
    fun setRefreshInFirstPosition(refreshInFirstPosition: Boolean)
    fun getProgressBar(): View
    /**
     * reset defaults to true, so a bare startLoop() call asks for a reset.
     */
    fun startLoop(reset: Boolean = true)
    fun initialLoop()
    fun restartLoop()
    fun pauseLoop()
    fun resumeLoop()
    fun seek(progress: Float)
    fun stopLoop()
    fun isPaused(): Boolean
    fun isStoppedByDrag(): Boolean
    fun isLooping(): Boolean
    fun handleProgressSwitch(isForward: Boolean)
    fun changeToFullPreview(isFullPreview: Boolean)
}
