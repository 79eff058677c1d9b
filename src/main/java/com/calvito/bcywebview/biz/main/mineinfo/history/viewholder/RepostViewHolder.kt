/*
 * Binds a reposted history entry in the grid: after the shared binding from HistoryItemViewHolder,
 * it shows the repost text parsed as HTML and a line naming the original author, hiding each view
 * when its value is missing. Instances come from the companion create, which goes through a
 * private Factory that inflates the repost cell layout.
 */
package com.calvito.bcywebview.biz.main.mineinfo.history.viewholder

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.garnomex.biz.base.R
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.base.App
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class RepostViewHolder(convertView: View) : HistoryItemViewHolder(convertView) {
    private val title: TextView = convertView.findViewById(R.id.item_title)
    private val repostSource: TextView = convertView.findViewById(R.id.item_repost_source)

    override fun bindDetail(feedDetail: Feed.FeedDetail) {
        if (PatchProxy.proxy(arrayOf<Any>(feedDetail), this, changeQuickRedirect, false, 1567).isSupported) {
            return
        }
        // The shared binding runs first, and the fields below are set after it.
        super.bindDetail(feedDetail)

        val plain = feedDetail.plain
        // Null or empty text hides the title, so text left from an earlier entry shown by this
        // holder is not visible.
        if (!plain.isNullOrEmpty()) {
            title.text = Html.fromHtml(feedDetail.plain)
            title.visibility = View.VISIBLE
        } else {
            title.visibility = View.GONE
        }

        val originItemDetail = feedDetail.originItemDetail
        // A missing original detail, author info or name hides the source line.
        val authorName = originItemDetail?.authorInfo?.name
        if (!authorName.isNullOrEmpty()) {
            // The author name fills the placeholder in the string resource.
            val text = String.format(App.context().getString(R.string.feedcore_repost_from), authorName)
            repostSource.text = text
            repostSource.visibility = View.VISIBLE
        } else {
            repostSource.visibility = View.GONE
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * One factory shared by every create call.
         */
        private val factory = Factory()

        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup): RepostViewHolder {
            val patchProxyResult = PatchProxy.proxy(arrayOf(inflater, parent), null, changeQuickRedirect, true, 1568)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as RepostViewHolder
            }
            return factory.create(inflater, parent)
        }
    }

    private class Factory {
        fun create(layoutInflater: LayoutInflater, parent: ViewGroup): RepostViewHolder {
            val patchProxyResult = PatchProxy.proxy(arrayOf(layoutInflater, parent), this, changeQuickRedirect, false, 1566)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as RepostViewHolder
            }
            return RepostViewHolder(layoutInflater.inflate(R.layout.history_col3_repost_layout, parent, false))
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }
}
