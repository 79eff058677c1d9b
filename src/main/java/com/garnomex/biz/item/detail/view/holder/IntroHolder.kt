/*
 * Renders a post's intro text with the HTML stripped, mentioned users highlighted and links made
 * tappable.
 */
package com.garnomex.biz.item.detail.view.holder

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.biz.item.R
import com.garnomex.commonbiz.model.AtUser
import com.garnomex.commonbiz.text.TextUtils2
import com.garnomex.commonbiz.text.UrlSpanReplacer
import com.garnomex.commonbiz.text.span.SpanApplier
import com.garnomex.commonbiz.text.span.TextSpanConfig

class IntroHolder(myItemView: View, private val context: Context) : RecyclerView.ViewHolder(myItemView) {

    private val introView: TextView = itemView.findViewById(R.id.base_mode_detail_intro_tv)

    fun bind(intro: String, atUserList: List<AtUser>) {
        val htmlText = TextUtils2.stripHtml(intro)
        // Without LinkMovementMethod, the clickable spans in the text would be drawn but would not
        // respond to taps.
        introView.movementMethod = LinkMovementMethod.getInstance()
        val spanAble = TextUtils2.highlightAtUsers(htmlText, atUserList, context, "detail_content")

        // Applies the second entry of TextSpanConfig.CONFIGS to the spannable before it is shown.
        SpanApplier.apply(spanAble, TextSpanConfig.CONFIGS[1])

        introView.text = spanAble
        // This runs after the text is assigned, because it works on the view rather than on the
        // spannable.
        UrlSpanReplacer.replaceUrlSpansInView(context, introView)
    }
}
