/*
 * A text view that turns off font padding and sets a font size span over all of its text. The init
 * block adds the gap between the font's top and ascent to the top padding. Text passed to setText
 * goes through buildSpannable first. Exceptions thrown by the base touch handling are swallowed.
 */
package com.garnomex.commonbiz.widget.text

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import kotlin.math.abs

class WithOutLineSpacingTextView : AppCompatTextView {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        includeFontPadding = false
        // 关闭字体内边距后，顶部补回 top 与 ascent 的差值
        val offSet = abs(paint.fontMetricsInt.top) - abs(paint.fontMetricsInt.ascent)
        setPadding(paddingLeft, paddingTop + offSet, paddingRight, paddingBottom)
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // When the patch proxy takes the call, the text is not set at all.
        if (PatchProxy.proxy(arrayOf<Any?>(text, type), this, changeQuickRedirect, false, 22593).isSupported) {
            return
        }
        super.setText(buildSpannable(text), type)
    }

    private fun buildSpannable(text: CharSequence?): SpannableStringBuilder? {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any?>(text), this, changeQuickRedirect, false, 22594)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as SpannableStringBuilder?
        }
        // Null or empty text reaches the base class as null.
        if (text == null || text.isEmpty()) {
            return null
        }
        // textSize is in pixels and is truncated here, so 14.7 becomes 14.
        val realTextSize = textSize.toInt()
        // A SpannableStringBuilder passed in is changed in place, so the caller's builder gains
        // the span as well.
        val spannable = if (text is SpannableStringBuilder) text else SpannableStringBuilder(text)
        val fontSizeSpan = FontSizeSpan(realTextSize)
        spannable.setSpan(fontSizeSpan, 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val patchProxyResult = PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 22595)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        // Any Throwable from the base touch handling is dropped, and the event is reported as not
        // handled.
        try {
            return super.onTouchEvent(event)
        } catch (e: Throwable) {
        }
        return false
    }
}
