/*
 * Maps a touch on a TextView to the ClickableSpan under it. handleTouch forwards to one shared
 * SpanTouchImpl, which turns the event position into a character offset through the TextView's
 * Layout and looks up spans at that offset. Each method first lets its ChangeQuickRedirect hook
 * supply the Boolean result.
 */
package com.garnomex.commonbiz.emoji.ui

import android.text.Spannable
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 将 TextView 上的触摸事件分发给触点处的 ClickableSpan，抬起时触发点击。
 */
class ClickableSpanTouchHelper {
    companion object {
        var redirect: ChangeQuickRedirect? = null

        private val INSTANCE = SpanTouchImpl()

        @JvmStatic
        fun handleTouch(view: View, event: MotionEvent): Boolean {
            val proxy = PatchProxy.proxy(arrayOf(view, event), null, redirect, true, 18687);
            if (proxy.isSupported) {
                return (proxy.result as Boolean)
            }
            return INSTANCE.dispatchTouch(view, event)
        }
    }

    class SpanTouchImpl {
        companion object {
            var redirect: ChangeQuickRedirect? = null
        }

        fun dispatchTouch(view: View, event: MotionEvent): Boolean {
            val proxy = PatchProxy.proxy(arrayOf(view, event), this, redirect, false, 18686);
            if (proxy.isSupported) {
                return (proxy.result as Boolean)
            }
            if (view !is TextView) {
                return false
            }
            val text = view.text
            if (text !is Spannable) {
                return false
            }
            try {
                val action = event.action
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                    var x = event.x.toInt()
                    var y = event.y.toInt()
                    // View coordinates become layout coordinates. A touch at (50, 30) with
                    // totalPaddingLeft 10, totalPaddingTop 4 and scrollY 20 gives (40, 46).
                    x -= view.totalPaddingLeft
                    y -= view.totalPaddingTop
                    x += view.scrollX
                    y += view.scrollY
                    val layout = view.layout
                    val line = layout.getLineForVertical(y)
                    val off = layout.getOffsetForHorizontal(line, x.toFloat())

                    val spans = text.getSpans(off, off, ClickableSpan::class.java)
                            ?: return false
                    if (spans.isNotEmpty()) {
                        // DOWN on a span returns true without clicking. Only UP fires onClick, and
                        // only on the first span when several overlap.
                        if (action == MotionEvent.ACTION_UP) {
                            spans[0].onClick(view)
                        }
                        return true
                    }
                }
            } catch (e: Exception) {
                // Exceptions, such as a null layout before the view has been laid out, are
                // printed, and the touch counts as unhandled.
                e.printStackTrace()
            }
            return false
        }
    }
}
