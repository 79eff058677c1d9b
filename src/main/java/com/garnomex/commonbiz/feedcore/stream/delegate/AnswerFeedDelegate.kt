/*
 * Supplies answer cards to the list. accept forwards to matchesFeed, which first applies the base
 * check (tl_type "item" with a non-null item_detail) and then requires item_detail.type to equal
 * "ganswer". onCreateViewHolder builds the card through createHolder. Both matchesFeed and
 * createHolder first let PatchProxy's redirector answer, and return its result when it is
 * supported.
 */
package com.garnomex.commonbiz.feedcore.stream.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.commonbiz.feedcore.card.video.AnswerViewHolder
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 解答流（ganswer）卡片 Delegate，创建 [AnswerViewHolder]；
 * 通过 [BaseFeedDelegate.matchesFeed] 限定 detail.type 为 ganswer 的子集。
 */
internal class AnswerFeedDelegate : BaseFeedDelegate<AnswerViewHolder>() {

    companion object {
        @JvmField
        var redirector: ChangeQuickRedirect? = null
    }

    override fun accept(t: Feed?, index: Long): Boolean {
        return matchesFeed(t as Feed, index)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): AnswerViewHolder {
        return createHolder(inflater, parent)
    }

    /**
     * Returns the redirector's holder when it is supported; otherwise it inflates a new one with
     * AnswerViewHolder.create.
     */
    fun createHolder(inflater: LayoutInflater, parent: ViewGroup): AnswerViewHolder {
        val redirect = PatchProxy.proxy(
            arrayOf<Any?>(inflater, parent),
            this,
            redirector,
            false,
            19248
        )
        return if (redirect.isSupported) {
            redirect.result as AnswerViewHolder
        } else AnswerViewHolder.create(inflater, parent)
    }

    override fun matchesFeed(data: Feed, index: Long): Boolean {
        val redirect = PatchProxy.proxy(
            arrayOf<Any?>(data, index),
            this,
            redirector,
            false,
            19247
        )
        if (redirect.isSupported) {
            return redirect.result as Boolean
        }
        // The base check runs first, so item_detail is non-null by the time its type is read. The
        // comparison is exact, so a null type or a different case such as "Ganswer" gives false.
        return if (!super.matchesFeed(data, index)) {
            false
        } else data.item_detail.type == "ganswer"
    }
}
