/*
 * Draws recharge notices as one styled text block. bindData calls appendNotice for each unit in
 * order, building up a single SpannableStringBuilder. Each non-empty notice gets a number prefix,
 * and each non-empty help name becomes a ClickableSpan. Units are separated by newlines. Tapping a
 * help name opens its helpUrl through DeepLinkDispatcher2 using the holder's context.
 */
package com.garnomex.biz.payment.coin.recharge.holder

import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garnomex.biz.payment.R
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.commonbiz.model.payment.RechargeNoticeUnit
import com.garnomex.lib.base.App
import com.garnomex.lib.list.ListViewHolder

class RechargeNoticeHolder(itemView: View) : ListViewHolder<RechargeNotice2>(itemView) {

    private val descriptionView: TextView = itemView.findViewById(R.id.tv_recharge_description)

    override fun bindData(data: RechargeNotice2) {
        super.bindData(data)
        val notice = SpannableStringBuilder()
        data.description.forEachIndexed { index, item ->
            appendNotice(notice, item, index, data.description.size)
        }
        // Without LinkMovementMethod, the link spans would be drawn but would not respond to taps.
        descriptionView.movementMethod = LinkMovementMethod.getInstance()
        descriptionView.text = notice
    }

    private fun appendNotice(notice: SpannableStringBuilder, data: RechargeNoticeUnit, index: Int, size: Int) {
        if (!TextUtils.isEmpty(data.notice)) {
            // The number follows the list index, not the count of lines shown: if units 0 and 2
            // have notices and unit 1 has only a help name, the prefixes are 1、 and 3、.
            notice.append("${index + 1}、")
            notice.append(data.notice)
        }
        if (!TextUtils.isEmpty(data.helpName)) {
            val start = notice.length
            notice.append(data.helpName)
            val end = notice.length
            // INCLUSIVE_EXCLUSIVE means text inserted at the span's start joins the link, while
            // text appended after its end, such as the newline below, stays outside it.
            notice.setSpan(createLinkSpan(data.helpUrl), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        if (!TextUtils.isEmpty(data.notice) || !TextUtils.isEmpty(data.helpName)) {
            // A unit that printed nothing adds no newline. If the last unit is empty, the text
            // still ends with the newline added after the unit before it.
            if (index != size - 1) {
                notice.append("\n")
            }
        }
    }

    private fun createLinkSpan(url: String?): ClickableSpan {
        return HelpLinkSpan(url, this)
    }

    // Opens the help link as a deep link, drawn without underline
    private class HelpLinkSpan(private val url: String?, private val holder: RechargeNoticeHolder) : ClickableSpan() {
        override fun onClick(widget: View) {
            // With a null url the span still looks like a link, but a tap does nothing.
            url?.let {
                DeepLinkDispatcher2.openDeepLink(holder.context, Uri.parse(it), true)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(App.context(), R.color.D_B60)
            ds.isUnderlineText = false
        }
    }

    companion object {
        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup?): RechargeNoticeHolder {
            return RechargeNoticeHolder(inflater.inflate(R.layout.payment_holder_recharge_description, parent, false))
        }
    }
}
