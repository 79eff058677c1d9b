/*
 * Fulfils collection requests by passing the cursor, user id and callback straight to
 * UserRequests. It holds no state and transforms nothing.
 */
package com.garnomex.biz.user.detail.model

import com.garnomex.biz.user.net.UserRequests
import com.garnomex.commonbiz.model.collection.CollectionList
import com.garnomex.lib.net.BCYDataCallback

class NetCollectionSource :CollectionSource{
    override fun loadCollections(since: String, uid: String, callback: BCYDataCallback<CollectionList>) {
        UserRequests.getCollectionList2(since, uid, callback)
    }
}
