/*
 * Holds the feed list shared by the concatenating RecyclerView adapters in this package, plus the
 * load, greeting and release hooks they override. Each method first passes its arguments to
 * PatchProxy.proxy with the companion's changeRedirect, and when the result reports isSupported it
 * uses that result and skips its own body. resetFeeds here only empties feeds and clears hasMore,
 * so subclasses must add the new data after calling it. appendFeeds stores only feed types that
 * pass filterFeeds.
 */
package com.garnomex.biz.user.detail.feed

import com.garnomex.biz.user.detail.IdCallback
import com.garnomex.biz.user.detail.IndexCallback
import com.garnomex.commonbiz.model.Ask
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.widget.recyclerview.concat.ConcatAdapter
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.ITrackHandler
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

abstract class BaseFeedAdapter : ConcatAdapter(), ITrackHandler {
    var positionListener: IndexCallback? = null
    var listener: IdCallback? = null
    /**
     * Subclasses read this list for counts and binding; items added by subclass resetFeeds are
     * stored as given, while appendFeeds adds only filtered ones.
     */
    val feeds = arrayListOf<Feed>()
    var hasMore = true


    override fun setNextHandler(handler: ITrackHandler) {
        if (PatchProxy.proxy(arrayOf(handler), this, changeRedirect, false, 13667).isSupported) {
            return
        }
        nextTrackHandler = handler
    }


    /**
     * setNextHandler must run before getNextHandler, because reading this lateinit property while
     * unset throws UninitializedPropertyAccessException.
     */
    private lateinit var nextTrackHandler: ITrackHandler

    override fun getNextHandler(): ITrackHandler {
        val result = PatchProxy.proxy(arrayOf(), this, changeRedirect, false, 13664)
        if (result.isSupported) {
            return result.result as ITrackHandler
        }
        return nextTrackHandler
    }

    override fun handleTrackEvent(event: Event?) {

    }

    open fun resetFeeds(data: List<Feed>) {
        if (PatchProxy.proxy(arrayOf(data), this, changeRedirect, false, 13663).isSupported) {
            return
        }
        feeds.clear()
        hasMore = false
    }

    open fun appendFeeds(data: List<Feed>) {
        if (PatchProxy.proxy(arrayOf(data), this, changeRedirect, false, 13668).isSupported) {
            return
        }
        feeds.addAll(filterFeeds(data))
    }

    // Keeps only the feed types this list can display.
    private fun filterFeeds(list: List<Feed>): List<Feed> {
        val result = PatchProxy.proxy(arrayOf(list), this, changeRedirect, false, 13666)
        if (result.isSupported) {
            return result.result as List<Feed>
        }
        return list.filter {
            // A feed is kept if its tl_type is "group" or its item_detail type is one of five
            // accepted values, so a "group" feed passes whatever its item type is.
            it.tl_type == "group"
                    || it.item_detail.type == "note"
                    || it.item_detail.type == "article"
                    || it.item_detail.type == "video"
                    || it.item_detail.type == "ganswer"
                    || it.item_detail.type == "repost"
        }
    }

    open fun addGreeting(index: Int, greeting: Ask) {
        if (PatchProxy.proxy(arrayOf(index, greeting), this, changeRedirect, false, 13665).isSupported) {
            return
        }
    }

    open fun release() {

    }

    companion object {
        var changeRedirect: ChangeQuickRedirect? = null
    }
}
