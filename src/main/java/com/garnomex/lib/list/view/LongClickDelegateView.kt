/*
 * Wraps its children in a frame that detects a long press itself. A touch down posts a delayed
 * runnable, and a lift or cancel before the delay removes it. If the runnable runs, it calls the
 * listener and marks the gesture as long-clicked. After that mark, the rest of the gesture is
 * consumed here and is no longer passed to the children. With no listener set, touches are
 * dispatched as a plain frame layout would dispatch them.
 */
package com.garnomex.lib.list.view

import android.content.Context
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.widget.FrameLayout
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class LongClickDelegateView : FrameLayout {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * Runs from the posted runnable on the view's thread. The fired flag is set even when the
         * listener returns false, so the rest of the gesture is still swallowed.
         */
        @kotlin.jvm.JvmStatic
        private fun triggerLongClick(thiz: LongClickDelegateView) {
            val proxy =
                PatchProxy.proxy(arrayOf<Any>(thiz), null, changeQuickRedirect, true, 23923)
            if (proxy.isSupported) return
            thiz.longPressPending = false
            if (thiz.longClickListener != null) {
                if (thiz.longClickListener!!.onLongClick(thiz)) {
                    val parent = thiz.parent
                    // A handled long press keeps ancestors from intercepting the rest of the
                    // gesture until up or cancel releases it again.
                    parent?.requestDisallowInterceptTouchEvent(true)
                    thiz.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                }
            }
            thiz.longClickFired = true
        }

    }

    private var longClickFired = false
    private var longPressPending = false
    private var longClickListener: OnLongClickListener? = null
    private var longPressRunnable: Runnable? = null
    /**
     * The default delay is 500 ms; setLongPressTimeout changes it, and the new value applies from
     * the next touch down.
     */
    private var longPressTimeout = 500L

    constructor(context: Context) : super(context) {
        longPressRunnable = Runnable { triggerLongClick(this@LongClickDelegateView) }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        longPressRunnable = Runnable { triggerLongClick(this@LongClickDelegateView) }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        longPressRunnable = Runnable { triggerLongClick(this@LongClickDelegateView) }
    }

    /**
     * Keeps the listener in this view's own field instead of handing it to the base view, so only
     * the delayed runnable here triggers it.
     */
    override fun setOnLongClickListener(l: OnLongClickListener?) {
        longClickListener = l
    }

    /**
     * Sets the time in milliseconds until the view triggers [OnLongClickListener].
     *
     */
    fun setLongPressTimeout(time: Long) {
        longPressTimeout = time
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val proxy =
            PatchProxy.proxy(arrayOf<Any>(ev), this, changeQuickRedirect, false, 23924)
        if (proxy.isSupported) return proxy.result as Boolean
        if (longClickListener != null) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> scheduleLongPress()
                // After the press has fired, the runnable has already run, so only a press that
                // has not fired needs removing.
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    if (!longClickFired) {
                        cancelPendingLongPress()
                    }
                    val parent = parent
                    parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Before the long press fires, the result follows the children's dispatch; after it
            // fires, every event returns true without reaching them.
            if (!longClickFired && !super.dispatchTouchEvent(ev)) {
                return false
            }
            return true
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * Schedules a long press action
     */
    private fun scheduleLongPress() {
        val proxy =
            PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 23925)
        if (proxy.isSupported) return
        longClickFired = false
        longPressPending = true
        postDelayed(longPressRunnable, longPressTimeout)
    }

    /**
     * Cancels a pending long press action
     */
    private fun cancelPendingLongPress() {
        val proxy =
            PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 23922)
        if (proxy.isSupported) return
        if (longPressPending) {
            removeCallbacks(longPressRunnable)
            longPressPending = false
        }
    }
}
