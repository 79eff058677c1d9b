/*
 * Declares the asynchronous profile-content queries, each of which reports data or an error
 * through its callback. Feed queries take a numeric uid and a since cursor, while the ask and
 * collection queries take a string user id.
 */
package com.garnomex.biz.user.detail.model

import com.garnomex.commonbiz.model.Ask
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.collection.CollectionList
import com.garnomex.lib.net.BCYDataCallback

interface UserContentSource {

    /**
     * In the network implementation, isGrid selects the layout string and isActivity selects the
     * post-kind string.
     */
    fun loadFeedsFiltered(uid: Long, since: String, isGrid: Boolean, isActivity: Boolean,
                          callback: BCYDataCallback<List<Feed>>)

    fun loadFeeds(uid: Long, since: String, isGrid: Boolean, callback: BCYDataCallback<List<Feed>>)

    fun loadAsks(userId: String, callback: BCYDataCallback<List<Ask>>)

    fun loadCollections(since: String, userId: String, page: Int,
                        callback: BCYDataCallback<CollectionList>)

}
