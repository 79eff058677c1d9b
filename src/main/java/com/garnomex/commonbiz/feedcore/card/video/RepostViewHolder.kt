/*
 * Renders a repost card: a rounded gray background, the repost's own text, and a line naming the
 * author of the reposted item. renderDetail runs the shared FeedCardViewHolder rendering first,
 * then shows or hides the title and source views independently; create inflates the repost layout,
 * and both defer to PatchProxy first.
 */
package com.garnomex.commonbiz.feedcore.card.video

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.base.App
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * @Desc : col.3
 */
class RepostViewHolder(convertView: View) : FeedCardViewHolder(convertView) {

    private val titleView: TextView = convertView.findViewById(R.id.item_title)
    private val sourceView: TextView = convertView.findViewById(R.id.item_repost_source)
    private val shadowView: View = convertView.findViewById(R.id.repost_shadow)

    override fun renderDetail(feedDetail: Feed.FeedDetail, impressPos: Float, showImpressTracker: Boolean) {
        if (PatchProxy.proxy(arrayOf(feedDetail, impressPos, (if (showImpressTracker) 1 else 0).toByte()), this, changeRedirect, false, 19269).isSupported) {
            return
        }

        super.renderDetail(feedDetail, impressPos, showImpressTracker)

        // Applied on every render, before the content checks, so the background does not depend on
        // plain or origin.
        FeedCardViewHolder.ViewStyler.applyCardBackground(shadowView, R.drawable.shape_solid_custom_gray_radius_4, impressPos, showImpressTracker)

        if (!feedDetail.plain.isNullOrEmpty()) {
            titleView.text = Html.fromHtml(feedDetail.plain)
            titleView.visibility = View.VISIBLE
        } else {
            // Unlike the answer card, an empty plain hides the title instead of clearing its text.
            titleView.visibility = View.GONE
        }

        // A null originItemDetail, authorInfo or name gives null, which falls into the GONE branch
        // below.
        val origin = feedDetail.originItemDetail?.authorInfo?.name
        if (!origin.isNullOrEmpty()) {
            val path = App.context().getString(R.string.feedcore_repost_from)
            // feedcore_repost_from is used as a format pattern with origin as its one argument.
            sourceView.text = String.format(path, origin)
            sourceView.visibility = View.VISIBLE
        } else {
            sourceView.visibility = View.GONE
        }
    }

    companion object {

        @JvmField
        var changeRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun create(layoutInflater: LayoutInflater, parent: ViewGroup): RepostViewHolder {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf(layoutInflater, parent), this, changeRedirect, false, 19268)
            if (result.isSupported) {
                return result.result as RepostViewHolder
            }
            return RepostViewHolder(layoutInflater.inflate(R.layout.feedcore_col3_repost_layout, parent, false))

        }
    }

}
