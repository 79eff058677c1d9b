/*
 * Holder for the staggered feed's title row; it binds no data itself and only inflates its layout.
 */
package com.garnomex.biz.feed.main.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnomex.biz.feed.R
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class FeedTitleViewHolder(itemView: View) : ListViewHolder<Any>(itemView) {
    companion object {
        var quickRedirect: ChangeQuickRedirect? = null
        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup?): FeedTitleViewHolder {
            val patchProxyResult = PatchProxy.proxy(arrayOf<Any?>(inflater, parent), this, quickRedirect, false, 5301)
            return if (patchProxyResult.isSupported) {
                patchProxyResult.result as FeedTitleViewHolder
            } else FeedTitleViewHolder(inflater.inflate(R.layout.biz_feed_channel_staggered_feed_title, parent, false))
        }
    }
}
