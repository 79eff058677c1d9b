/*
 * Scrolling movement method that also fires ClickableSpan taps. The scrolling superclass handles
 * each event first. On an unhandled ACTION_UP, the tap is mapped to a text offset and the first
 * span there is clicked, but only if the tap lies within the line's measured text width.
 */
package com.bytedance.awemeopen.apps.framework.feed.desc

import android.text.Spannable
import android.text.method.ScrollingMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

object SpanClickMovementMethod : ScrollingMovementMethod() {

    override fun onTouchEvent(widget: TextView?, buf: Spannable?, event: MotionEvent?): Boolean {
        if (null == widget || null == buf || null == event) return false
        val result = super.onTouchEvent(widget, buf, event)

        // A consumed ACTION_UP, e.g. the end of a scroll, never fires a span click.
        if (event.action == MotionEvent.ACTION_UP && !result) {
            val x = event.x.toInt()
            val y = event.y.toInt()
            val newX = x - widget.totalPaddingLeft
            val newY = y - widget.totalPaddingTop
            // Converts the tap from view coordinates to layout coordinates by removing padding and
            // adding the current scroll.
            val scrollX = newX + widget.scrollX
            val scrollY = newY + widget.scrollY
            val layout = widget.layout
            val line = layout.getLineForVertical(scrollY)
            // Returns the nearest offset, so a tap far right of a short line still maps to that
            // line's last character.
            val off = layout.getOffsetForHorizontal(line, scrollX.toFloat())

            val link = buf.getSpans(off, off, ClickableSpan::class.java)
            if (link.isNotEmpty()) {
                val lineStart = layout.getLineStart(line)
                val lineEnd = layout.getLineEnd(line)
                // 只在点击位置落在该行文字范围内时触发
                if (scrollX.toFloat() <= widget.paint.measureText(
                        widget.text.subSequence(lineStart, lineEnd).toString()
                    )
                ) {
                    // When spans overlap at the offset, only the first one returned is clicked.
                    link[0].onClick(widget)
                    return true
                }
            }
        }
        return result
    }


}
