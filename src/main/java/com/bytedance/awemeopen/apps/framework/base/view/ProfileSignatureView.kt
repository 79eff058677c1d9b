/*
 * Shows a profile signature in a text view, folds it to a line limit after layout, and appends a
 * tappable expand label. bindSignature builds a clickable spannable, lays TextExtraSpan ranges
 * over it, and either waits for one layout pass (observeFoldLines) to cut the text or reports the
 * current state. Tapping the label calls resetToFullText and sets expandClicked so later binds
 * stop refolding. The fold flags are shared by these paths, and notifyFoldState reports to
 * ExpandListener at most once until mobShow is cleared again.
 */
package com.bytedance.awemeopen.apps.framework.base.view

import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver

import androidx.core.content.ContextCompat

import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.feed.desc.SpanClickMovementMethod
import com.bytedance.awemeopen.apps.framework.base.view.refresh.DmtTextView
import com.bytedance.awemeopen.apps.framework.utils.ClickDebouncer
import com.bytedance.awemeopen.apps.framework.utils.DimensionUtils
import com.bytedance.awemeopen.bizmodels.feed.video.TextExtraStruct

class ProfileSignatureView : DmtTextView {
    companion object {
        /**
         * Serves as the default fold line count, and in the zero-line branch of observeFoldLines
         * as a character count.
         */
        private const val DEFAULT_FOLD_LINES = 4
        private const val LINE_SPACING_RATIO = 0.75f
    }

    private val defaultFoldLines: Int = DEFAULT_FOLD_LINES
    /**
     * The setter turns any negative value into the default, so -1 becomes 4; 0 is kept and selects
     * the first-line branch of observeFoldLines.
     */
    var foldingToLine: Int = defaultFoldLines
        set(value) {
            field = if (value < 0) defaultFoldLines else value
        }

    private var listener: ExpandListener? = null
    /**
     * Set when the expand label is tapped, after which bindSignature only reports unfolded; only
     * reset clears it.
     */
    private var expandClicked = false
    /**
     * Gate for notifyFoldState: once true, onStateChanged is not called again until bindSignature
     * sees new text, setMobShow(false) or reset runs.
     */
    private var mobShow = false
    /**
     * Becomes true once the layout listener has run its branch, so rebinding the same text reports
     * the stored state instead of measuring again.
     */
    private var lineLimitApplied = false
    /**
     * True only while the text is cut and ends with the expand label; false when the full text is
     * shown.
     */
    private var expanded = false
    private var signature: String? = null
    /**
     * Pixel width of mMoreBtnText, measured on the first layout pass; -1 means not yet measured,
     * and reset does not clear it.
     */
    private var textWidth: Float = -1f
    private var linkColor = 0
    private var textExtras: List<TextExtraStruct>? = null
    private var pressedSpan: ToggleClickableSpan? = null
    /**
     * Ellipsis, localized label and padding spaces; its length fixes the range of the expand span
     * in buildSpannable.
     */
    private val mMoreBtnText: String by lazy {
        "...  " + resources.getString(R.string.aos_user_signature_expand) + "  "
    }

    private var spannedText: SpannableStringBuilder? = null
    var mOnSpanClickListener: OnSpanClickListener? = null

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        highlightColor = 0 //点击时设置背景色为透明
    }

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    fun setListener(listener: ExpandListener) {
        this.listener = listener
    }

    fun setMobShow(showed: Boolean) {
        this.mobShow = showed
    }

    fun setSignature(resId: Int) {
        val signature = context.getString(resId)
        bindSignature(signature)
    }

    /**
     * A null listener is set so a tap handler left by showEditHint no longer fires. Equal text,
     * compared null-safely, keeps the current spannable and fold flags.
     */
    fun bindSignature(signature: String?, textExtraStructs: List<TextExtraStruct> = emptyList()) {
        setOnClickListener(null)
        // New text clears the fold flags and stores the extras so resetToFullText and the
        // truncation pass can lay them again.
        if (!TextUtils.equals(signature, this.signature)) {
            this.mobShow = false
            this.lineLimitApplied = false
            this.expanded = false
            this.signature = signature
            textExtras = textExtraStructs
            movementMethod = SpanClickMovementMethod
            text = buildSpannable(signature, false)
            setTextExtraList(textExtraStructs)
        }
        // The first bind of new text waits for layout; later binds of the same text only re-report
        // isExpanded().
        if (!expandClicked) {
            val maxLines = foldingToLine
            if (maxLines < 0) {
                expanded = false
                notifyFoldState(false)
            } else if (!lineLimitApplied) {
                observeFoldLines(maxLines)
            } else {
                notifyFoldState(isExpanded())
            }
        } else {
            notifyFoldState(false)
        }
    }

    /**
     * Appends " T" and covers the final character with the edit icon: a 5-char hint gives length
     * 7, and the ImageSpan spans [6, 7).
     */
    fun showEditHint() {
        val editHintText = context.resources.getString(R.string.aos_profile_signature_hint)
        val builder = SpannableStringBuilder("$editHintText T")
        val imageSpan = ImageSpan(context, R.drawable.aos_profile_ic_signature_edit, ImageSpan.ALIGN_BOTTOM)
        val last = builder.length - 2
        builder.setSpan(imageSpan, last + 1, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        text = builder

        // Clearing signature makes a later bindSignature with non-null text count as new and
        // rebuild.
        this.signature = null
        setOnClickListener {
            onSignatureTap(it)
        }
    }

    /**
     * Restores flags and the line limits but leaves the current text, textExtras and the cached
     * label width as they are.
     */
    fun reset() {
        this.mobShow = false
        this.expandClicked = false
        this.lineLimitApplied = false
        this.expanded = false
        this.signature = null
        foldingToLine = defaultFoldLines
        maxLines = DEFAULT_FOLD_LINES
    }

    fun setVisible(isVisible: Boolean) {
        this.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun isExpanded() = expanded

    fun isMobShow() = mobShow

    /**
     * 展开为完整签名文本
     */
    private fun resetToFullText() {
        // Lifts the line limit and rebuilds without the label; stored extras are laid again over
        // the full text.
        this.expanded = false
        movementMethod = SpanClickMovementMethod
        text = buildSpannable(this.signature, false)
        maxLines = Integer.MAX_VALUE
        textExtras?.let {
            setTextExtraList(it)
        }
    }

    private fun onSignatureTap(v: View) {
        listener?.onTap(v)
    }

    private fun onExpandTap(v: View) {
        resetToFullText()
        // Set after the rebuild so the next bindSignature skips observeFoldLines and reports
        // unfolded.
        expandClicked = true
        listener?.onExpand(v)
    }

    // 布局完成后按折叠行数截断文本并追加展开按钮
    private fun observeFoldLines(maxLines: Int) {
        // The listener removes itself on the first pass that has a layout; passes without a layout
        // are ignored and it stays registered.
        viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (layout == null) {
                    return
                }
                viewTreeObserver?.removeOnGlobalLayoutListener(this)
                val lineCount = lineCount
                if (textWidth < 0) {
                    textWidth = Layout.getDesiredWidth(mMoreBtnText, paint)
                }
                when {
                    maxLines < 0 -> {
                        expanded = false
                        notifyFoldState(false)
                    }
                    // Zero lines: if the first line, minus a trailing newline, has at most 4
                    // characters the text stays whole; for "Hello world\n" (11 chars) it becomes
                    // "Hell" plus the label.
                    maxLines == 0 && lineCount > 0 -> {
                        val endIndex = layout.getLineEnd(0)
                        var toEnd = text.subSequence(0, endIndex)
                        var newEndIndex: Int
                        if (toEnd.endsWith("\n")) {
                            newEndIndex = endIndex - 1
                        } else {
                            newEndIndex = endIndex
                        }
                        if (newEndIndex <= DEFAULT_FOLD_LINES){
                            expanded = false
                            notifyFoldState(false)
                        }else{
                            toEnd = toEnd.subSequence(0, DEFAULT_FOLD_LINES).toString()
                            movementMethod = SpanClickMovementMethod
                            text = buildSpannable(toEnd,true)
                            textExtras?.let {
                                setTextExtraList(it)
                            }
                            expanded = true
                            notifyFoldState(true)
                        }
                    }
                    // Text exceeds the limit, so cut counts characters to drop before lineEnd to
                    // make room for the label.
                    lineCount > maxLines -> {
                        val lineEnd = layout.getLineEnd(maxLines - 1)
                        val toEnd = text.subSequence(0, lineEnd)
                        val cut: Int = when {
                            // The label is as wide as the whole layout: the listener re-registers
                            // itself, the width grows by the label width, and nothing is dropped
                            // this pass.
                            textWidth >= layout.width -> {
                                // 最后一行被挤占,需要重新计算
                                viewTreeObserver?.addOnGlobalLayoutListener(this)
                                layoutParams.width = (layout.width + textWidth).toInt()
                                invalidate()
                                0
                            }
                            (layout.getLineRight(maxLines - 1) + textWidth) > layout.width -> {
                                // 从行尾回退字符，直到腾出的宽度足够放下展开按钮
                                var width = (layout.getLineRight(maxLines - 1) + textWidth) - layout.width
                                // Grows start until the trailing start characters are at least the
                                // overflow wide: right edge 300, label 60, width 320 gives 40 px
                                // to free.
                                var start = 1
                                while (lineEnd - start >= 0
                                    && Layout.getDesiredWidth(text.subSequence(lineEnd - start, lineEnd), paint) < width) {
                                    start++
                                }
                                start
                            }
                            else -> {
                                // The label fits; only a trailing newline is dropped so the label
                                // stays on the last kept line.
                                if (toEnd.endsWith("\n")) 1 else 0
                            }
                        }
                        // Clamped so a cut larger than lineEnd cannot produce a negative index.
                        val newEndIndex = Math.max(0, lineEnd - cut)
                        val dest = toEnd.subSequence(0, newEndIndex).toString()
                        movementMethod = SpanClickMovementMethod
                        text = buildSpannable(dest,true)
                        // Extras starting at or after the cut are dropped; one crossing it is
                        // copied with end set to the cut, keeping start, hashTagName, userId and
                        // type.
                        val newTextExtras = mutableListOf<TextExtraStruct>()
                        val end = newEndIndex
                        textExtras?.forEach {
                            if (it.start < end) {
                                if (it.start < end && it.end >= end) { // 正好卡在一半了
                                    newTextExtras.add(TextExtraStruct().apply {
                                        start = it.start
                                        this.end = end
                                        hashTagName = it.hashTagName
                                        userId = it.userId
                                        type = it.type
                                    })
                                } else {
                                    newTextExtras.add(it)
                                }
                            }
                        }
                        setTextExtraList(newTextExtras)
                        expanded = true
                        notifyFoldState(true)
                    }
                    else -> {
                        notifyFoldState(false)
                    }
                }
                // Set after every branch, including the one that re-registered the listener to
                // retry with a wider view.
                lineLimitApplied = true
            }
        })
    }

    /**
     * 构建可点击的签名文本，enableMore 为 true 时追加展开按钮
     */
    private fun buildSpannable(source: CharSequence?, enableMore: Boolean): SpannableStringBuilder {
        // Empty or null input yields an empty builder with no spans and no label, even when
        // enableMore is true.
        if (source == null || source.isEmpty()) {
            return SpannableStringBuilder("")
        }

        // Body taps go to onTap; label taps go to onExpandTap, which unfolds the text.
        val textSpan = StyledClickSpan(
            DimensionUtils.toPx(context, 14f),
            ContextCompat.getColor(context, R.color.aos_text_primary)
        ) {
            onSignatureTap(this@ProfileSignatureView)
        }
        val moreSpan = StyledClickSpan(
            DimensionUtils.toPx(context, 14f),
            ContextCompat.getColor(context, R.color.aos_text_tertiary)
        ) {
            onExpandTap(it)
        }

        // A SpannableStringBuilder passed in is changed in place rather than copied.
        val spannableStringBuilder = if (source is SpannableStringBuilder) {
            source
        } else {
            SpannableStringBuilder(source)
        }
        spannableStringBuilder.setSpan(
            textSpan, 0, source.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        if (enableMore) {
            spannableStringBuilder.append(mMoreBtnText)
            spannableStringBuilder.setSpan(
                moreSpan, source.length, source.length + mMoreBtnText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        // Any ToggleClickableSpan in the source range has its draw state written into the view's
        // own paint.
        val spans = spannableStringBuilder.getSpans(
            0,
            source.length,
            ToggleClickableSpan::class.java
        )

        for (span in spans) {
            span.updateDrawState(paint)
        }

        return spannableStringBuilder
    }

    /**
     * One-shot report: calls onStateChanged, then sets mobShow so repeated binds stay silent.
     */
    private fun notifyFoldState(toFold: Boolean) {
        if (!mobShow) {
            listener?.onStateChanged(toFold)
            mobShow = true
        }
    }

    /**
     * Clamps each range to the current text: with length 10, a struct 8..15 becomes 8..10;
     * inverted ranges, starts past the end and negative ends are skipped.
     */
    private fun setTextExtraList(newTextExtras: List<TextExtraStruct>?) {
        if (newTextExtras.isNullOrEmpty()) {
            return
        }
        val span = getText()
        val builder = if (span is SpannableStringBuilder) {
            span
        } else {
            SpannableStringBuilder(getText())
        }

        if (TextUtils.isEmpty(builder)) {
            return
        }

        val spannedLength = builder.length
        for (struct in newTextExtras) {
            if (struct.start > struct.end || struct.start > spannedLength || struct.end < 0) {
                continue
            } else {
                val start = if (struct.start < 0) 0 else struct.start
                val end = if (struct.end > spannedLength) spannedLength else struct.end
                if (end > start) {
                    // Types 0 and 1 set linkColor; other types reuse the last color set, which
                    // starts at 0.
                    when (struct.type) {
                        0, 1 -> linkColor = resources.getColor(R.color.aos_link3)
                        else -> {
                        }
                    }
                    builder.setSpan(
                        TextExtraSpan(mOnSpanClickListener, struct, linkColor),
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }

        // setText is called again so the view shows the spans added to the builder.
        spannedText = builder
        setText(builder)
    }

    /**
     * Scales only the alpha channel and keeps RGB: alpha 255 at 0.5 rounds 127.5 to 128.
     */
    fun withAlpha(srcColor: Int, alphaPercent: Float): Int {
        val alpha = Math.round(Color.alpha(srcColor) * alphaPercent)
        val red = Color.red(srcColor)
        val green = Color.green(srcColor)
        val blue = Color.blue(srcColor)
        return Color.argb(alpha, red, green, blue)
    }

    /**
     * Inner span class; changing the highlight redraws the owning view.
     */
    abstract inner class ToggleClickableSpan : ClickableSpan() {
        private var highlighted = false

        fun isHighlighted() = highlighted

        fun setHighlighted(value: Boolean) {
            highlighted = value
            invalidate()
        }
    }

    inner class TextExtraSpan : ToggleClickableSpan {
        private var listener: OnSpanClickListener? = null
        private var struct: TextExtraStruct? = null
        private var color: Int = 0

        constructor() : super()

        constructor(listener: OnSpanClickListener?, struct: TextExtraStruct, color: Int) : this() {
            this.listener = listener
            this.struct = struct
            this.color = color
            // paint here is the owning view's paint, so building a span also changes the view's
            // text color.
            paint.color = color
        }

        /**
         * Debounced through ClickDebouncer; a fast repeat click is dropped before reaching
         * onClick2.
         */
        override fun onClick(view: View) {
            if (ClickDebouncer.isFastClick(view)) return
            struct?.let {
                listener?.onClick2(view, it)
            }
        }

        /**
         * Does not call super, so ClickableSpan's default link color and underline are not
         * applied; the view's text size and this span's color are used.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.textSize = textSize
            ds.color = color
        }
    }

    /**
     * Lazily built cache of findViewById results; a null lookup is stored but fetched again on the
     * next call.
     */
    private var viewCache: HashMap<Int, View?>? = null
    fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }

        var view = viewCache!![resId]
        if (view == null) {
            view = findViewById(resId)
            viewCache!![resId] = view
        }
        return view
    }

    fun clearFindViewByIdCache() {
        viewCache?.clear()
    }

    /**
     * Receives the clicked view and the TextExtraStruct behind the tapped span.
     */
    interface OnSpanClickListener {
        fun onClick2(v: View?, textExtraStruct: TextExtraStruct)
    }
}
