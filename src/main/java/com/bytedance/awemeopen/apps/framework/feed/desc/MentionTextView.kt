package com.bytedance.awemeopen.apps.framework.feed.desc

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.bytedance.awemeopen.bizmodels.feed.video.TextExtraStruct

/**
 * A text view that marks the mentions and hashtags of its text (the text extras) with a colour;
 * enhanced hashtags are also bold.
 */
open class MentionTextView : AppCompatTextView {

    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context!!, attrs, defStyle)

    interface TextExtraFilter {
        fun accept(struct: TextExtraStruct): Boolean
    }

    private var hashTagClickable = false

    private var hashTagEnhance = false

    private var spanColor = Color.WHITE

    fun setIsHashTagClickable(clickable: Boolean) {
        hashTagClickable = clickable
    }

    fun setIsHashTagEnhance(enhance: Boolean) {
        hashTagEnhance = enhance
    }

    /**
     * Entries the filter refuses, or whose range lies outside the current text, are skipped.
     */
    fun setTextExtras(list: List<TextExtraStruct>?, filter: TextExtraFilter) {
        val current = text ?: return
        val spannable = SpannableString(current)
        list?.forEach { struct ->
            if (!filter.accept(struct) || struct.start < 0 || struct.end > spannable.length || struct.start >= struct.end) {
                return@forEach
            }
            spannable.setSpan(ForegroundColorSpan(spanColor), struct.start, struct.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (hashTagEnhance && !struct.hashTagName.isNullOrEmpty()) {
                spannable.setSpan(StyleSpan(Typeface.BOLD), struct.start, struct.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        text = spannable
    }

    open fun isLastLineFadeSupported(): Boolean = false

    /**
     * The text scrolls only when it is taller than the view.
     */
    fun isScrollEnabled(): Boolean {
        val textLayout = layout ?: return false
        return textLayout.height > height - paddingTop - paddingBottom
    }
}
