/*
 * Adds RankCard rows to a SimpleDelegate list: accept decides whether an item belongs here, and
 * onCreateViewHolder builds the card. Both overrides hand off to public methods that first ask
 * PatchProxy and return its result when it reports isSupported.
 */
package com.garnomex.biz.feed.main.card

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.commonbiz.model.ChannelRankBrief
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ChannelRankDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {

    fun createChannelRankHolder(inflater: LayoutInflater, parent: ViewGroup): RankCard {
        val redirectTarget = PatchProxy.proxy(arrayOf<Any?>(inflater, parent), this, patchRedirect, false, 5335)
        if (redirectTarget.isSupported) {
            return redirectTarget.result as RankCard
        }
        return RankCard.create(inflater, parent)
    }

    /**
     * Accepts every item unless PatchProxy answers first; time is not read here.
     */
    fun acceptChannelRank(data: ChannelRankBrief, time: Long): Boolean {
        val redirectTarget = PatchProxy.proxy(arrayOf<Any?>(data, time), this, patchRedirect, false, 5334)
        if (redirectTarget.isSupported) {
            return redirectTarget.result as Boolean
        }
        return true
    }

    override fun accept(e: Any?, time: Long): Boolean {
        // The cast throws for null or any item that is not a ChannelRankBrief, so such items fail
        // here instead of getting false.
        return acceptChannelRank(e as ChannelRankBrief, time)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, container: ViewGroup): ListViewHolder<Any> {
        return createChannelRankHolder(inflater, container)
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
