/*
 * Supplies repost cards to the list. accept forwards to matchesFeed, which keeps a feed only when
 * tl_type is "item", item_detail is present and item_detail.type is exactly "repost".
 * onCreateViewHolder builds a RepostViewHolder through createHolder, unless PatchProxy's
 * redirector returns one.
 */
package com.garnomex.commonbiz.feedcore.stream.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.commonbiz.feedcore.card.video.RepostViewHolder
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 转发流（repost）卡片 Delegate，创建 [RepostViewHolder]。
 */
internal class RepostFeedDelegate : BaseFeedDelegate<RepostViewHolder>() {

    companion object {
        @JvmField
        var redirector: ChangeQuickRedirect? = null
    }

    override fun accept(t: Feed?, index: Long): Boolean {
        return matchesFeed(t as Feed, index)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RepostViewHolder {
        return createHolder(inflater, parent)
    }

    /**
     * Returns the redirector's holder when isSupported is true; otherwise it creates a
     * RepostViewHolder from the inflater and parent.
     */
    fun createHolder(inflater: LayoutInflater, parent: ViewGroup): RepostViewHolder {
        val redirect = PatchProxy.proxy(
            arrayOf<Any?>(inflater, parent),
            this,
            redirector,
            false,
            19254
        )
        return if (redirect.isSupported) {
            redirect.result as RepostViewHolder
        } else RepostViewHolder.create(inflater, parent)
    }

    override fun matchesFeed(data: Feed, index: Long): Boolean {
        val redirect = PatchProxy.proxy(
            arrayOf<Any?>(data, index),
            this,
            redirector,
            false,
            19255
        )
        if (redirect.isSupported) {
            return redirect.result as Boolean
        }
        // The base check runs first and ensures item_detail is non-null. Only the exact string
        // "repost" matches, so a null type yields false.
        return if (!super.matchesFeed(data, index)) {
            false
        } else data.item_detail.type == "repost"
    }
}
