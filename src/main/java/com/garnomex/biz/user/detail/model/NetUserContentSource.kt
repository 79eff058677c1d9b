/*
 * Turns profile-content calls into UserRequests and GreetingApi calls, mapping boolean flags to
 * ContentType strings. Both feed calls map the layout flag the same way, and only the post-list
 * call also sends a post-kind filter.
 */
package com.garnomex.biz.user.detail.model

import com.garnomex.biz.user.greeting.GreetingApi
import com.garnomex.biz.user.net.UserRequests
import com.garnomex.commonbiz.model.Ask
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.collection.CollectionList
import com.garnomex.lib.net.BCYDataCallback

class NetUserContentSource : UserContentSource {

    override fun loadFeedsFiltered(uid: Long, since: String, isGrid: Boolean, isActivity: Boolean,
                          callback: BCYDataCallback<List<Feed>>) {
        // isGrid picks GRID or TIMELINE, and isActivity picks ACTIVITY or WORK; for example,
        // isGrid=false with isActivity=true sends "timeline" and "activity".
        UserRequests.getUserPostList2(uid, since, if (isGrid) ContentType.GRID else ContentType.TIMELINE,
                if (isActivity) ContentType.ACTIVITY else ContentType.WORK, callback)
    }

    override fun loadFeeds(uid: Long, since: String, isGrid: Boolean, callback: BCYDataCallback<List<Feed>>) {
         UserRequests.getUserLikeList2(uid, since, if (isGrid) ContentType.GRID else ContentType.TIMELINE, callback)
    }


    override fun loadAsks(userId: String, callback: BCYDataCallback<List<Ask>>) {
        // The page argument is fixed at 1, so this source only ever requests that page of asks.
        GreetingApi.getGreetingList(userId, 1, callback)
    }

    override fun loadCollections(since: String, userId: String, page: Int,
                                 callback: BCYDataCallback<CollectionList>) {
        UserRequests.getCollectionListPage(since, userId, page, callback)
    }
}
