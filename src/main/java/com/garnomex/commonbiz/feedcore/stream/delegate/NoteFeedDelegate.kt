/*
 * Supplies note cards to the list. accept forwards to matchesFeed, which requires the base item
 * check and then item_detail.type equal to "note". onCreateViewHolder builds a NoteViewHolder
 * through createHolder. Both checked methods return the redirector's answer instead when
 * PatchProxy reports it as supported.
 */
package com.garnomex.commonbiz.feedcore.stream.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.commonbiz.feedcore.card.video.NoteViewHolder
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 帖子流（note）卡片 Delegate，创建 [NoteViewHolder]。
 */
internal class NoteFeedDelegate : BaseFeedDelegate<NoteViewHolder>() {

    companion object {
        @JvmField
        var redirector: ChangeQuickRedirect? = null
    }

    override fun accept(t: Feed?, index: Long): Boolean {
        return matchesFeed(t as Feed, index)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): NoteViewHolder {
        return createHolder(inflater, parent)
    }

    /**
     * A supported redirector supplies the holder; otherwise NoteViewHolder.create inflates a new
     * one.
     */
    fun createHolder(inflater: LayoutInflater, parent: ViewGroup): NoteViewHolder {
        val redirect = PatchProxy.proxy(
            arrayOf<Any?>(inflater, parent),
            this,
            redirector,
            false,
            19252
        )
        return if (redirect.isSupported) {
            redirect.result as NoteViewHolder
        } else NoteViewHolder.create(inflater, parent)
    }

    override fun matchesFeed(data: Feed, index: Long): Boolean {
        val redirect = PatchProxy.proxy(
            arrayOf<Any?>(data, index),
            this,
            redirector,
            false,
            19253
        )
        if (redirect.isSupported) {
            return redirect.result as Boolean
        }
        // A failed base check short-circuits to false, so a feed with a null item_detail never
        // reaches the type read. The match is exact and case-sensitive.
        return if (!super.matchesFeed(data, index)) {
            false
        } else data.item_detail.type == "note"
    }
}
