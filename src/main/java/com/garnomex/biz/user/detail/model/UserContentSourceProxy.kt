/*
 * Implements UserContentSource by delegating every call, with its arguments and callback
 * unchanged, to a NetUserContentSource. Callbacks come straight from that network source, so the
 * proxy adds no caching, threading or error handling of its own.
 */
package com.garnomex.biz.user.detail.model

import com.garnomex.commonbiz.model.Ask
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.collection.CollectionList
import com.garnomex.lib.net.BCYDataCallback

class UserContentSourceProxy:UserContentSource {
    /**
     * Built eagerly with the proxy and never replaced; using a different implementation means
     * changing this field.
     */
    private val source = NetUserContentSource()

    override fun loadFeedsFiltered(
        uid: Long,
        since: String,
        isGrid: Boolean,
        isActivity: Boolean,
        callback: BCYDataCallback<List<Feed>>
    ) {
        source.loadFeedsFiltered(uid, since, isGrid, isActivity, callback)

    }

    override fun loadFeeds(uid: Long, since: String, isGrid: Boolean, callback: BCYDataCallback<List<Feed>>) {
        source.loadFeeds(uid, since, isGrid, callback)
    }

    override fun loadAsks(userId: String, callback: BCYDataCallback<List<Ask>>) {
        source.loadAsks(userId, callback)
    }

    override fun loadCollections(since: String, userId: String, page: Int, callback: BCYDataCallback<CollectionList>) {
        source.loadCollections(since, userId, page, callback)
    }
}
