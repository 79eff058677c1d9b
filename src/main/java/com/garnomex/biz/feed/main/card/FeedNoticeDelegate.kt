/*
 * Sends feed items of notice type to NoticeCarouselViewHolder rows in a SimpleDelegate list.
 * accept checks the content, and onCreateViewHolder builds the holder. Each one works through a
 * public method that PatchProxy can answer first.
 */
package com.garnomex.biz.feed.main.card

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.commonbiz.model.Feed
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class FeedNoticeDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {

    fun createNoticeHolder(inflater: LayoutInflater, parent: ViewGroup): NoticeCarouselViewHolder {
        val redirectTarget = PatchProxy.proxy(arrayOf<Any?>(inflater, parent), this, patchRedirect, false, 5325)
        if (redirectTarget.isSupported) {
            return redirectTarget.result as NoticeCarouselViewHolder
        }
        return NoticeCarouselViewHolder.create(inflater, parent)
    }

    fun acceptNotice(data: Feed, time: Long): Boolean {
        val redirectTarget = PatchProxy.proxy(arrayOf<Any?>(data, time), this, patchRedirect, false, 5326)
        if (redirectTarget.isSupported) {
            return redirectTarget.result as Boolean
        }
        // Accepts only a Feed whose tl_type is exactly "notice" and whose noticeDetail has a
        // non-null, non-empty notices list; a notice feed with an empty list is refused.
        return "notice" == data.tl_type && data.noticeDetail != null
                && data.noticeDetail?.notices != null
                && !data.noticeDetail?.notices!!.isEmpty()
    }

    override fun accept(e: Any?, time: Long): Boolean {
        // The content check returns false for a wrong Feed, but this cast throws for null or
        // non-Feed items.
        return acceptNotice(e as Feed, time)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, container: ViewGroup): ListViewHolder<Any> {
        return createNoticeHolder(inflater, container) as ListViewHolder<Any>
    }

    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
