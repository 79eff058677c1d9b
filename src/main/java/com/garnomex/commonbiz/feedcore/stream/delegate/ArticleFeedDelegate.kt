/*
 * Supplies article cards to the list. accept forwards to matchesFeed, which keeps a feed only when
 * the base check passes (tl_type "item", item_detail present) and item_detail.type is exactly
 * "article". onCreateViewHolder delegates to createHolder, which builds an ArticleViewHolder
 * unless PatchProxy's redirector supplies one.
 */
package com.garnomex.commonbiz.feedcore.stream.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.commonbiz.feedcore.card.video.ArticleViewHolder
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 文章流（article）卡片 Delegate，创建 [ArticleViewHolder]。
 */
internal class ArticleFeedDelegate : BaseFeedDelegate<ArticleViewHolder>() {

    companion object {
        @JvmField
        var redirector: ChangeQuickRedirect? = null
    }

    override fun accept(t: Feed?, index: Long): Boolean {
        return matchesFeed(t as Feed, index)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ArticleViewHolder {
        return createHolder(inflater, parent)
    }

    /**
     * When the redirector reports isSupported, its result is cast to ArticleViewHolder and
     * returned in place of a newly created holder.
     */
    fun createHolder(inflater: LayoutInflater, parent: ViewGroup): ArticleViewHolder {
        val redirect = PatchProxy.proxy(
            arrayOf<Any?>(inflater, parent),
            this,
            redirector,
            false,
            19250
        )
        return if (redirect.isSupported) {
            redirect.result as ArticleViewHolder
        } else ArticleViewHolder.create(inflater, parent)
    }

    override fun matchesFeed(data: Feed, index: Long): Boolean {
        val redirect = PatchProxy.proxy(
            arrayOf<Any?>(data, index),
            this,
            redirector,
            false,
            19249
        )
        if (redirect.isSupported) {
            return redirect.result as Boolean
        }
        // The super call guarantees a non-null item_detail before type is read. Only an exact
        // "article" matches; null or any other value returns false.
        return if (!super.matchesFeed(data, index)) {
            false
        } else data.item_detail.type == "article"
    }
}
