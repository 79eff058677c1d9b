/*
 * Shows a submission rule as collapsible text with an optional link row. bindData hides the link
 * when the url is empty; otherwise it shows the url and opens it as a deep link on tap. When the
 * rule text is present, it is set with a show-all action that raises the line limit.
 */
package com.garnomex.biz.event.pick.work.adapter

import android.net.Uri
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.biz.event.R
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.commonbiz.widget.text.ExpandedTextView
import com.garnomex.lib.list.ListViewHolder

class SubmitRuleViewHolder(itemView: View) : ListViewHolder<SubmitRuleItem>(itemView) {

    companion object {

        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup): SubmitRuleViewHolder {
            return SubmitRuleViewHolder(inflater.inflate(R.layout.biz_pick_submit_rule, parent, false))
        }

        private fun expandText(view: View, viewHolder: SubmitRuleViewHolder) {
            val ruleText = viewHolder.ruleText
            // Raising maxLines to 200 and asking for a new layout shows the full rule; text longer
            // than 200 lines is still cut.
            ruleText.maxLines = 200
            ruleText.requestLayout()
        }

        private fun openLink(view: TextView, item: SubmitRuleItem, v: View) {
            // Opens the item's url through DeepLinkDispatcher2; nothing happens when the view has
            // no context.
            if (view.context != null) {
                DeepLinkDispatcher2.openDeepLink(view.context, Uri.parse(item.url), true)
            }
        }
    }

    private val ruleText = itemView.findViewById<ExpandedTextView>(R.id.tv_submit_rule)
    private val linkView: TextView = itemView.findViewById(R.id.tv_pick_work_link)

    init {
        // Set once per holder when it is created, not on each bind.
        ruleText.setKeepN(true)
    }

    override fun bindData(data: SubmitRuleItem) {
        super.bindData(data)
        val url = data.url
        if (TextUtils.isEmpty(url)) {
            linkView.visibility = View.GONE
        } else {
            with(linkView) {
                visibility = View.VISIBLE
                text = url
                // The listener captures the current item, so a recycled holder opens the url of
                // the item it now shows.
                setOnClickListener { openLink(this, data, it) }
            }
        }
        // An empty rule skips setText, so the text view keeps whatever an earlier bind set.
        if (TextUtils.isEmpty(data.rule)) {
            return
        }
        // The show-all action calls expandText for this holder, and
        // R.string.pick_work_submit_rule_show_all gives the label.
        ruleText.setText(SpannableString(data.rule), { view ->
            expandText(view, this@SubmitRuleViewHolder)
        }, R.string.pick_work_submit_rule_show_all, 2)
    }

}
