/*
 * Detects single and double taps on a view from its raw touch stream, using the handler as a
 * delayed single-tap timer. Each ACTION_DOWN is compared with the stored previous down (firstTap)
 * and previous up (lastUp), and a double tap is reported at once through
 * DoubleTapCallback.onDoubleTap. Each ACTION_UP posts message defaultValue carrying the down
 * coordinates, timed to arrive one double-tap timeout after the down. A following down, or a move
 * past the threshold, removes that message, so it reaches the handler only for taps that no second
 * tap or drag follows. Tap state persists across gestures in the listener's fields, so sharing one
 * instance between views would mix their taps.
 */
package com.bytedance.awemeopen.apps.framework.utils

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.core.util.Pair

object DoubleTapFactory {

    /**
     * Message code of the pending single tap; posting, checking and removing it all use this
     * value.
     */
    const val defaultValue = 0;

    val instance get() = this
    interface DoubleTapCallback {
        fun onTouch(v: View, event: MotionEvent)
        fun onDoubleTap(v: View, e1: MotionEvent?, e2: MotionEvent?, event: MotionEvent)
    }

    fun createListener(
        context: Context,
        handler: DelayedHandler,
        listener: DoubleTapCallback
    ): View.OnTouchListener {
        return DoubleTapTouchListener(listener, handler, context)
    }

    class DoubleTapTouchListener(
        private val listener: DoubleTapCallback,
        private val handler: DelayedHandler,
        private val context: Context
    ) : View.OnTouchListener {

        /**
         * Set on each down and cleared once the finger strays beyond the double-tap slop, so a tap
         * that wandered can't start a double tap.
         */
        var tapSlopValid = false
        /**
         * True from a down until a move past moveThreshold; only a pending tap posts a single-tap
         * message on up.
         */
        var tapPending = false
        /**
         * Set when the current down completed a double tap, which stops its up from also posting a
         * single tap.
         */
        var doubleTapDetected = false

        var downX: Float = 0f
        var downY: Float = 0f

        /**
         * Three times the scaled touch slop; a touch slop of 8 px gives 24 px here and 576 once
         * squared below.
         */
        var moveThreshold =
            3 * ViewConfiguration.get(context).scaledTouchSlop
        var moveThresholdSquared = (moveThreshold * moveThreshold).toInt()
        /**
         * Both thresholds are squared once so the checks can compare squared distances without
         * taking a square root.
         */
        var doubleTapSlop = ViewConfiguration.get(context).scaledDoubleTapSlop
        var doubleTapSlopSquared = (doubleTapSlop * doubleTapSlop).toInt()

        /**
         * Private copies made with MotionEvent.obtain, because the event passed to onTouch is
         * reused by the system; each old copy is recycled before it is replaced.
         */
        var firstTap: MotionEvent? = null
        var lastUp: MotionEvent? = null

        /**
         * Called on ACTION_DOWN with the new down as currentUp. It is a double tap only when a
         * previous down and up exist, the previous touch stayed within the slop, the new down
         * comes 40 ms to one double-tap timeout after the last up, and it lands within the
         * double-tap slop of the previous down.
         */
        private fun isDoubleTap(
            currentUp: MotionEvent?,
            firstTap: MotionEvent?,
            lastUp: MotionEvent?
        ): Boolean {

            if (currentUp == null || firstTap == null || lastUp == null) {
                return false
            }

            if (!tapSlopValid) {
                return false
            }

            val deltaTime = currentUp.eventTime - lastUp.eventTime
            if (deltaTime > ViewConfiguration.getDoubleTapTimeout()
                || deltaTime < 40
            ) {
                return false
            }

            val deltaX = currentUp.x.toInt() - firstTap.x.toInt()
            val deltaY = currentUp.y.toInt() - firstTap.y.toInt()
            // Coordinates are truncated to ints first; with a slop of 100 px (squared 10000),
            // offsets of 60 and 70 give 3600 + 4900 = 8500, which counts as a double tap.
            return deltaX * deltaX + deltaY * deltaY < doubleTapSlopSquared
        }

        /**
         * True only while both events exist and tapPending is set; onTouch passes the current up
         * in the lastUp position.
         */
        private fun hasPendingTap(firstTap: MotionEvent?, lastUp: MotionEvent?): Boolean {
            return if (firstTap == null || lastUp == null) {
                false
            } else tapPending
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {

            // Every event is forwarded to the callback first, whatever its action.
            listener.onTouch(v, event)

            when (event.action) {
                MotionEvent.ACTION_MOVE -> {
                    val deltaX = (event.x - downX).toInt()
                    val deltaY = (event.y - downY).toInt()
                    val distance = deltaX * deltaX + deltaY * deltaY
                    // Leaving the move threshold cancels the single tap: the pending flag drops
                    // and the queued message is removed.
                    if (distance > moveThresholdSquared || Math.abs(deltaX) >= moveThreshold) {
                        tapPending = false
                        handler.removeMessages(defaultValue)
                    }
                    // Beyond the double-tap slop, this touch can no longer serve as the first half
                    // of a double tap.
                    if (distance > doubleTapSlopSquared) {
                        tapSlopValid = false
                    }
                }
                MotionEvent.ACTION_UP -> {
                    if (tapPending) {
                        // The up that ends a double tap posts nothing; any other pending tap is
                        // scheduled as a single tap.
                        if (!doubleTapDetected && hasPendingTap(firstTap, event)) {
                            // post the single tap once the double tap timeout has passed
                            val msg = handler.obtainMessage(
                                defaultValue,
                                Pair<Float, Float>(downX, downY)
                            )
                            // The delay is measured from the down: with a 300 ms timeout, a down
                            // at 1000 and an up at 1100 give 300 + 1000 - 1100 = 200 ms, so the
                            // message lands 300 ms after the down. firstTap is non-null here
                            // because hasPendingTap checked it.
                            handler.sendMessageDelayed(
                                msg,
                                ViewConfiguration.getDoubleTapTimeout().toLong() + firstTap!!.eventTime - event.eventTime
                            )
                        }
                        // reset last up
                        lastUp?.recycle()
                        // lastUp only changes for pending taps, so after a drag the earlier up
                        // stays in place.
                        lastUp = event.let { MotionEvent.obtain(it) }
                    }
                }
                MotionEvent.ACTION_DOWN -> {
                    // A new down cancels any single tap still waiting, whether or not this down
                    // turns out to be a double tap.
                    if (handler.hasMessages(defaultValue)) {
                        handler.removeMessages(defaultValue)
                    }
                    doubleTapDetected = false
                    // Checked before firstTap is replaced, so the comparison still uses the
                    // previous touch.
                    if (isDoubleTap(event, firstTap, lastUp)) {
                        // double tap detected
                        doubleTapDetected = true
                        listener.onDoubleTap(v, firstTap, lastUp, event)
                    }
                    // reset first tap
                    firstTap?.recycle()
                    firstTap = event.let { MotionEvent.obtain(it) }
                    tapPending = true
                    // start tap detect
                    tapSlopValid = true
                    downX = event.x
                    downY = event.y
                }
                else -> {
                }
            }
            // Returns false so that the view's own touch handling still runs for every event.
            return false
        }
    }

}
