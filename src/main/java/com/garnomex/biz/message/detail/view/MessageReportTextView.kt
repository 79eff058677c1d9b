/*
 * A text view that shows a report tip and, when the tip contains the report action text, makes
 * that text a link that calls the listener given to setReportTips. setReportTips stores the
 * listener and posts applyReportTips. That step measures the tip with the view's width, moves the
 * action text to a new line if it starts before the last line, builds spans on the result and
 * enables LinkMovementMethod so taps reach the span. The optional highlight text is recoloured to
 * D_B60 without underline, and the action text to D_Gray.
 */
package com.garnomex.biz.message.detail.view

import android.content.Context
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.garnomex.biz.message.R
import com.garnomex.lib.base.App
import com.garnomex.lib.base.listener.click.DefCriticalClickListener
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class MessageReportTextView : AppCompatTextView {
    /**
     * The click span reads this field at tap time, so a later setReportTips call redirects clicks
     * on text that is already shown.
     */
    private var goReportClickListener: DefCriticalClickListener? = null
    /**
     * Both strings come from the application context when the view is constructed.
     */
    private val reportActionText = App.context().getString(R.string.message_report_action_text)
    private val reportHighlightText = App.context().getString(R.string.message_report_highlight_text)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        fun getReportClickListener(view: MessageReportTextView): DefCriticalClickListener? {
            return view.goReportClickListener
        }

        private fun applyReportTips(view: MessageReportTextView, reportTips: String) {
            // The break is inserted before the spans are built, because span offsets are computed
            // on the processed string.
            if (PatchProxy.proxy(arrayOf<Any>(view, reportTips), null as Any?, changeQuickRedirect, true, 9280).isSupported) return

            val processedTips = view.insertLineBreakBeforeAction(reportTips)
            view.text = view.buildReportSpannable(processedTips)
            view.movementMethod = LinkMovementMethod.getInstance()
        }
    }


    fun setReportTips(reportTips: String, goReportClickListener: DefCriticalClickListener) {

        if (PatchProxy.proxy(arrayOf(reportTips, goReportClickListener),this, changeQuickRedirect,false,9281).isSupported) return

         this.goReportClickListener = goReportClickListener
        // Only tips containing the action text get a link; other tips are shown as plain text.
        if (reportTips.contains(reportActionText)) {
            val currentView = this
            // The work is posted, so width is read when the queued task runs rather than during
            // this call.
            post { applyReportTips(currentView, reportTips) }
        } else {
            text = reportTips
        }
    }

    /**
     * Returns s with a line break before the action text if, at the current width, it begins
     * before the end of the second-to-last line.
     */
    private fun insertLineBreakBeforeAction(s: String): String {
        val result = PatchProxy.proxy(arrayOf<Any>(s), (this as Any), changeQuickRedirect, false, 9282)
        if (result.isSupported) return result.result as String

        val layout = StaticLayout(
            s,
            paint,
            width,
            Layout.Alignment.ALIGN_NORMAL,
            1.0f,
            0f,
            false
        )

        // 判断是否需要换行
        if (layout.lineCount > 1) {
            val previousLineEnd = layout.getLineVisibleEnd(layout.lineCount - 2)
            val actionTextStart = s.indexOf(reportActionText)

            if (previousLineEnd > actionTextStart) {
                // replace changes every occurrence of the action text and wraps each one in
                // zero-width spaces.
                return s.replace(reportActionText, "\n\u200B$reportActionText\u200B")
            }
        }
        return s
    }

    private fun buildReportSpannable(s: String): SpannableStringBuilder {

        val result = PatchProxy.proxy(arrayOf(s), this, changeQuickRedirect,false,9279)
        if (result.isSupported) return result.result as SpannableStringBuilder

        val spannableReportTips = SpannableStringBuilder(s)
        // setReportTips checks only the action text; the highlight text is coloured only where s holds it.
        val actionTextStart = s.indexOf(reportActionText)
        val actionTextEnd = actionTextStart + reportActionText.length
        val highlightTextStart = s.indexOf(reportHighlightText)
        val highlightTextEnd = highlightTextStart + reportHighlightText.length

        spannableReportTips.setSpan(
            getReportClickSpan(),
            actionTextStart,
            actionTextEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        if (highlightTextStart >= 0) {
            spannableReportTips.setSpan(
                getReportColorSpan(),
                highlightTextStart,
                highlightTextEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableReportTips
    }

    private fun getReportColorSpan(): UnderlineSpan {
        val result = PatchProxy.proxy(arrayOf<Any>(), (this as Any), changeQuickRedirect, false, 9283)
        if (result.isSupported) return result.result as UnderlineSpan

        // An UnderlineSpan used only to recolour: its underline is turned off.
        return object : UnderlineSpan() {
            override fun updateDrawState(ds: TextPaint) {
                if (PatchProxy.proxy(arrayOf<Any>(ds), (this as Any), changeQuickRedirect, false, 9278).isSupported) return

                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = ContextCompat.getColor(App.context(), R.color.D_B60)
            }
        }
    }

    private fun getReportClickSpan(): ClickableSpan {
        val result = PatchProxy.proxy(arrayOf<Any>(), (this as Any), changeQuickRedirect, false, 9284)
        if (result.isSupported) return result.result as ClickableSpan
        return object : ClickableSpan() {
            override fun onClick(clickView: View) {
                if (PatchProxy.proxy(arrayOf<Any>(clickView), (this as Any), changeQuickRedirect, false, 9276).isSupported) return

                // The listener is looked up when the link is tapped, and a null listener makes the
                // tap do nothing.
                val goReportClickListener: DefCriticalClickListener? =
                    getReportClickListener(this@MessageReportTextView)
                if (goReportClickListener != null) {
                    goReportClickListener.onClick(clickView)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                if (PatchProxy.proxy(arrayOf<Any>(ds), (this as Any), changeQuickRedirect, false, 9277).isSupported) return

                super.updateDrawState(ds)
                // The link is drawn without an underline, in D_Gray, in place of the default link
                // styling.
                ds.isUnderlineText = false
                ds.color = ContextCompat.getColor(App.context(), R.color.D_Gray)
            }
        }
    }

}
