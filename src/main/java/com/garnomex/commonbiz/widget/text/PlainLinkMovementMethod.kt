/*
 * Dispatches taps on clickable spans with no timing check. A press over a span selects its text,
 * and a lift over a span calls its onClick. Only down and up events are examined. Anything not
 * handled returns false instead of going to LinkMovementMethod.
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

object PlainLinkMovementMethod : LinkMovementMethod() {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(widget, buffer, event), this, changeQuickRedirect, false, 22576)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        val action = event.action
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            // Coordinates are truncated to whole pixels before padding is removed and scroll is
            // added, so x 100.7 with left padding 20 becomes 80.
            var x = event.x.toInt()
            var y = event.y.toInt()
            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop
            x += widget.scrollX
            y += widget.scrollY
            val layout = widget.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())
            val spans = buffer.getSpans(off, off, ClickableSpan::class.java)
            if (spans.isNotEmpty()) {
                if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(spans[0]), buffer.getSpanEnd(spans[0]))
                } else if (action == MotionEvent.ACTION_UP) {
                    // The lift need not land on the span that was pressed; whichever span lies
                    // under it is clicked.
                    spans[0].onClick(widget)
                }
                return true
            } else {
                Selection.removeSelection(buffer)
            }
        }
        return false
    }
}
