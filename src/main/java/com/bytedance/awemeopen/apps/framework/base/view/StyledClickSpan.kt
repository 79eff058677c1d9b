package com.bytedance.awemeopen.apps.framework.base.view

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * A clickable span drawn in its own size (pixels) and colour, without an underline.
 */
class StyledClickSpan(
    private val textSizePx: Int,
    private val color: Int,
    private val onClick: (View) -> Unit
) : ClickableSpan() {

    override fun onClick(widget: View) {
        onClick.invoke(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.textSize = textSizePx.toFloat()
        ds.color = color
        ds.isUnderlineText = false
    }
}
