/*
 * Drives a percentage from 0 to 100 in fixed ticks on a DelayedHandler and reports each segment to
 * a ProgressListener, so it can animate from this progress to the next over the given time. Each
 * WHAT_UPDATE message carries the current progress as a Float; handleMessage reports it and posts
 * the next tick after interval milliseconds, shortening the last segment so it lands on 100. start
 * and startWithDelay post the first tick, pause drops pending ticks, resume and setProgress post
 * again, and stop ends the run. With autoPlay the cycle starts over from 0 after reaching 100.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo

import android.os.Message
import com.bytedance.awemeopen.apps.framework.utils.DelayedHandler

class ProgressTimer(val key: String, duration: Long = DEFAULT_DURATION, interval: Long = DEFAULT_INTERVAL) :
    DelayedHandler.DelayedHandlerCallback {
    companion object {

        // 默认间隔
        const val DEFAULT_INTERVAL = 300L

        // 默认播放时间
        const val DEFAULT_DURATION = 3000L

        // 最大分段值
        const val MAX_PROGRESS = 100.0f

        // 动作
        const val WHAT_UPDATE = 10001
    }

    /**
     * 每个分段进度肯定回调
     */
    interface ProgressListener {
        /**
         * 是否允许进行
         */
        fun canProceed(): Boolean

        /**
         * 每段进度回调
         *
         * @param thisProgress 此次播放进度
         * @param futureProgress 下次播放进度
         * @param duration 此段持续时间
         * @param timeTotal 总时间
         */
        fun onProgress(thisProgress: Float, futureProgress: Float, duration: Long, timeTotal: Long)
    }

    /**
     * Delivers the posted WHAT_UPDATE messages back to handleMessage below.
     */
    private val handler = DelayedHandler(this)

    //时长
    private var duration: Long = duration

    //间隔
    private var interval: Long = interval

    //上次
    private var lastProgress: Float = 0F

    //上次
    private var lastDelay: Long = 0

    //分段值
    private var step: Float = interval * 1.0f / duration * 100

    //开始时间
    private var startTime: Long = 0

    //开始
    private var started: Boolean = false

    //暂停
    private var paused: Boolean = false

    //回调
    private var listener: ProgressListener? = null

    //自动
    private var autoPlay: Boolean = false

    /**
     * 设置回调
     */
    fun setListener(callback: ProgressListener) {
        this.listener = callback
    }

    /**
     * 设置时长
     */
    fun setDuration(duration: Long) {
        this.duration = duration
        // Step is the percent advanced per tick; a 300 ms interval over 3000 ms gives 10.
        this.step = interval * 1.0f / duration * 100
    }

    /**
     * 设置间隔
     *
     * @param interval
     */
    fun setInterval(interval: Long) {
        this.interval = interval
        this.step = interval * 1.0f / duration * 100
    }

    /**
     * 开始播放
     *
     * @param autoPlay 是否自动播放
     * @param reset 是否重播
     */
    fun start(autoPlay: Boolean = false, reset: Boolean = false) {
        startWithDelay(autoPlay, 0, reset)
    }

    /**
     * 开始播放
     *
     * @param autoPlay 是否自动播放
     * @param delay 大于 0 时作为新的播放时长
     * @param reset 是否重播
     */
    fun startWithDelay(autoPlay: Boolean = false, delay: Long = 0, reset: Boolean = false) {

        // A listener that refuses to proceed blocks every start, including a reset.
        if (!canStart()) {
            return
        }

        if (reset) {
            stop()
        }

        // A running timer ignores the call, while a paused one starts over from 0 here, unlike
        // resume.
        if (started && !paused) {
            return
        }

        this.autoPlay = autoPlay

        if (delay > 0) {
            setDuration(delay)
        }

        started = true
        paused = false

        // Clears pending ticks so only one chain of messages runs at a time.
        handler.removeMessages(WHAT_UPDATE)
        // handleMessage compares elapsed time since this moment with duration to cap the last
        // segment.
        startTime = System.currentTimeMillis()
        val message = Message.obtain()
        message.what = WHAT_UPDATE
        message.obj = 0.0f
        handler.sendMessage(message)
    }

    /**
     * 暂停播放
     */
    fun pause() {

        if (started) {
            paused = true
            // After a pause startTime stays 0 on resume, so the elapsed time is large and the cap
            // in handleMessage is skipped.
            startTime = 0
            handler.removeMessages(WHAT_UPDATE)
        }
    }

    /**
     * 恢复播放
     */
    fun resume() {

        if (started && paused) {
            paused = false
            handler.removeMessages(WHAT_UPDATE)
            val message = Message.obtain()
            message.what = WHAT_UPDATE
            // Resends the progress of the last handled tick, so the segment cut short by the pause
            // plays again.
            message.obj = lastProgress
            handler.sendMessage(message)
        }
    }

    /**
     * 设置进度
     *
     * @param progress 进度
     */
    fun setProgress(progress: Float) {
        // Acts only once started, and replaces any pending tick with one at the given progress.
        if (started) {
            handler.removeMessages(WHAT_UPDATE)
            val message = Message.obtain()
            message.what = WHAT_UPDATE
            message.obj = progress
            handler.sendMessage(message)
        }
    }

    /**
     * 停止播放
     */
    fun stop() {
        started = false
        paused = false
        // Clears the flags first so no auto restart follows, then drops progress and pending
        // ticks.
        reset()
    }

    /**
     * 重置状态
     */
    fun reset() {
        startTime = 0
        lastProgress = 0F
        handler.removeMessages(WHAT_UPDATE)
    }

    fun isStarted() = started

    fun isPaused() = paused

    /**
     * With no listener, starting is allowed.
     */
    private fun canStart() = listener?.canProceed() ?: true

    override fun handleMessage(msg: Message?) {
        if (msg == null) return

        when (msg.what) {
            WHAT_UPDATE -> {
                // Every sender in this class puts a Float in obj.
                val whatObj = msg.obj as Float
                val progress = whatObj
                if (progress < MAX_PROGRESS) {
                    lastProgress = progress
                    lastDelay = interval

                    // Example: progress 95, step 10, interval 300 gives a last delay of 5 / 10 *
                    // 300 = 150, cut further to the time left in duration, and reports 99 as the
                    // target.
                    if (progress + step >= MAX_PROGRESS) {
                        lastDelay = ((MAX_PROGRESS - progress) * 1.0f / step * interval).toLong()

                        val actualDuration: Long = System.currentTimeMillis() - startTime

                        if (actualDuration < duration) {
                            lastDelay = Math.min(lastDelay, duration - actualDuration)
                        }

                        listener?.onProgress(lastProgress, 99.0f, lastDelay, duration)
                    } else {
                        listener?.onProgress(progress, progress + step, interval, duration)
                    }

                    val nextMessage = Message.obtain()
                    nextMessage.what = WHAT_UPDATE
                    // The next value can pass 100, as in 95 + 10 = 105, which sends it to the
                    // finishing branch.
                    nextMessage.obj = progress + step

                    handler.sendMessageDelayed(nextMessage, lastDelay)
                } else {
                    // Resets before reporting 100 so a listener that restarts from onProgress
                    // begins from a clean state.
                    reset()
                    listener?.onProgress(100.0f, 100.0f, this.lastDelay, this.duration)

                    if (canStart() && autoPlay && started) {

                        // Skips if a tick is already pending, such as one posted from the
                        // onProgress callback, so two chains never run.
                        if (!handler.hasMessages(WHAT_UPDATE)) {
                            val nextMessage = Message.obtain()
                            nextMessage.what = WHAT_UPDATE
                            nextMessage.obj = 0.0f

                            handler.sendMessageDelayed(nextMessage, interval)
                        }
                    }
                }
            }
        }
    }

}
