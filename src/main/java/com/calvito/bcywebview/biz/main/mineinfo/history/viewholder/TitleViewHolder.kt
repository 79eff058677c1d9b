/*
 * Shows a text-only history entry: its plain text, rendered from HTML, becomes the title in the
 * history_col3_answer_layout layout.
 */
package com.calvito.bcywebview.biz.main.mineinfo.history.viewholder

import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.model.Feed
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class TitleViewHolder(convertView: View) : HistoryItemViewHolder(convertView) {
    /**
     * item_title comes from the feedcore R class, while the layout comes from the base R class.
     * The lookup must find a view, since a null result assigned to this non-null field throws.
     */
    private val titleView: TextView = convertView.findViewById(R.id.item_title)

    override fun bindDetail(feedDetail: Feed.FeedDetail) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(feedDetail),
                this,
                changeQuickRedirect,
                false,
                1551
            ).isSupported
        ) {
            return
        }

        super.bindDetail(feedDetail)

        // Empty plain text clears the title view.
        if (!TextUtils.isEmpty(feedDetail.plain)) {
            // Html.fromHtml parses markup in the plain text into styled spans, so tags in it are
            // not shown literally.
            titleView.text = Html.fromHtml(feedDetail.plain)
        } else {
            titleView.text = ""
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup): TitleViewHolder {
            val patchProxyResult =
                PatchProxy.proxy(
                    arrayOf<Any?>(layoutInflater, parent),
                    this,
                    changeQuickRedirect,
                    false,
                    1550
                )

            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as TitleViewHolder
            }

            // attachToRoot is false: parent only supplies layout params, and the list adds the
            // view itself.
            val view = layoutInflater.inflate(com.garnomex.biz.base.R.layout.history_col3_answer_layout, parent, false)

            return TitleViewHolder(view)
        }
    }
}
