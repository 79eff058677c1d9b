package com.garnomex.biz.event.pick.work.adapter

import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.biz.event.R
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.lib.list.ListViewHolder

class SubmitRuleViewHolder(itemView: View) : ListViewHolder<SubmitRuleItem>(itemView) {
    private val linkView: TextView = itemView.findViewById(R.id.tv_pick_work_link)

    override fun bindData(data: SubmitRuleItem) {
        super.bindData(data)
        val url = data.url
        // TextUtils.isEmpty also treats null as empty; an empty url hides the link instead of
        // showing blank text.
        if (TextUtils.isEmpty(url)) {
            linkView.visibility = View.GONE
        } else {
            with(linkView) {
                visibility = View.VISIBLE
                text = url
                setOnClickListener { openLink(this, data, it) }
            }
        }
    }

    companion object {

        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup): SubmitRuleViewHolder {
            // attachToRoot is false, so the parent only supplies layout params and the list adds
            // the view itself.
            return SubmitRuleViewHolder(inflater.inflate(
                R.layout.biz_pick_my_work_title,
                parent,
                false
            ))
        }

        private fun openLink(view: TextView, item: SubmitRuleItem, v: View) {
            // Does nothing without a context; the url is parsed on every click.
            if (view.context != null) {
                DeepLinkDispatcher2.openDeepLink(view.context, Uri.parse(item.url), true)
            }
        }
    }
}
