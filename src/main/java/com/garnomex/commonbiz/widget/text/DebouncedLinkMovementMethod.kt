/*
 * Turns taps on clickable spans into clicks only when the finger lifts within 500 ms of pressing.
 * A press on a span selects that span's text and stamps lastClickTime, and the matching lift
 * checks that stamp before calling onClick. The object is a singleton, so lastClickTime is shared
 * by every TextView that uses it.
 */
package com.garnomex.commonbiz.widget.text

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object DebouncedLinkMovementMethod : LinkMovementMethod() {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    // 按下后500ms之内抬起，才算一次点击。
    private const val DOUBLE_CLICK_INTERVAL = 500L
    private var lastClickTime = 0L

    /**
     * Touches that miss every span clear the selection and go to LinkMovementMethod. A lift over a
     * span that comes too late is still consumed, but no click fires.
     */
    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(widget, buffer, event), this, changeQuickRedirect, false, 22570)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        val action = event.action
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            var x = event.x
            var y = event.y
            // Maps the touch into layout coordinates. For example, x 100 with left padding 20 and
            // scrollX 0 gives 80.
            x -= widget.totalPaddingLeft.toFloat()
            y -= widget.totalPaddingTop.toFloat()
            x += widget.scrollX.toFloat()
            y += widget.scrollY.toFloat()
            val layout = widget.layout
            val line = layout.getLineForVertical(y.toInt())
            val off = layout.getOffsetForHorizontal(line, x)
            val spans = buffer.getSpans(off, off, ClickableSpan::class.java)
            if (spans.isNotEmpty()) {
                if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(spans[0]), buffer.getSpanEnd(spans[0]))
                    lastClickTime = System.currentTimeMillis()
                } else if (action == MotionEvent.ACTION_UP) {
                    //  抬起时，才算一次点击
                    if (System.currentTimeMillis() - lastClickTime < DOUBLE_CLICK_INTERVAL) {
                        spans[0].onClick(widget)
                        lastClickTime = System.currentTimeMillis()
                    }
                }
                return true
            } else {
                Selection.removeSelection(buffer)
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }

}
