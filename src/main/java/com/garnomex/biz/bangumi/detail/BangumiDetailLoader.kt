/*
 * Fetches a bangumi's circle feed page by page, keeping a since cursor between calls that a
 * refresh resets.
 */
package com.garnomex.biz.bangumi.detail

import android.text.TextUtils
import com.garnomex.biz.bangumi.net.BangumiRequests
import com.garnomex.commonbiz.feedcore.adapter.feed.FeedFetcher
import com.garnomex.commonbiz.model.Feed

class BangumiDetailLoader : FeedFetcher {

    var name: String = ""
    private var since = "";

    override fun fetchFeeds(refresh: Boolean, callback: (List<Feed>?) -> Unit) {
        // With no name set, no request is made and the callback gets null at once.
        if (name.isEmpty()) {
            callback.invoke(null)
            return;
        }
        if (refresh) {
            since = ""
        }
        BangumiRequests.fetchCircleFeed(name, since, { data ->
            callback.invoke(data)
            // The cursor moves only for non-null data and only after the callback has run.
            data?.apply {
                since = computeSince(this)
            }
        }, {
            // On failure since is left as it was, so the next non-refresh call asks for the same
            // page again.
            callback.invoke(null)
        })
    }

    // The since of the last feed, or "0" when there is none
    private fun computeSince(templist: List<Feed>): String {
        var result = "0"
        if (templist.isNotEmpty()) {
            val lastSince: String = templist[templist.size - 1].since
            if (!TextUtils.isEmpty(lastSince)) {
                result = lastSince
            }
        }
        return result
    }


}
