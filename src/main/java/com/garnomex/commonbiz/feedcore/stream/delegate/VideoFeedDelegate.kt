/*
 * Supplies video cover cards to the list. accept forwards to matchesFeed, which needs the base
 * item check to pass and item_detail.type to be exactly "video". onCreateViewHolder builds a
 * VideoCoverHolder through createHolder. Both matchesFeed and createHolder defer to PatchProxy's
 * redirector when it reports the call as supported.
 */
package com.garnomex.commonbiz.feedcore.stream.delegate

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.commonbiz.feedcore.card.video.VideoCoverHolder
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.ListViewHolder
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 视频流（video）卡片 Delegate，创建 [VideoCoverHolder]。
 */
internal class VideoFeedDelegate : BaseFeedDelegate<VideoCoverHolder>() {

    companion object {
        @JvmField
        var redirector: ChangeQuickRedirect? = null
    }

    override fun accept(t: Feed?, index: Long): Boolean {
        return matchesFeed(t as Feed, index)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VideoCoverHolder {
        return createHolder(inflater, parent)
    }

    /**
     * A supported redirector's result is used as the holder; otherwise VideoCoverHolder.create
     * builds one.
     */
    fun createHolder(inflater: LayoutInflater, parent: ViewGroup): VideoCoverHolder {
        val redirect = PatchProxy.proxy(
            arrayOf<Any?>(inflater, parent),
            this,
            redirector,
            false,
            19257
        )
        return if (redirect.isSupported) {
            redirect.result as VideoCoverHolder
        } else VideoCoverHolder.create(inflater, parent)
    }

    override fun matchesFeed(data: Feed, index: Long): Boolean {
        val redirect = PatchProxy.proxy(
            arrayOf<Any?>(data, index),
            this,
            redirector,
            false,
            19256
        )
        if (redirect.isSupported) {
            return redirect.result as Boolean
        }
        // The type is read only after the base check confirms item_detail is non-null. A feed
        // whose type is null or anything but "video" is rejected.
        return if (!super.matchesFeed(data, index)) {
            false
        } else data.item_detail.type == "video"
    }
}
