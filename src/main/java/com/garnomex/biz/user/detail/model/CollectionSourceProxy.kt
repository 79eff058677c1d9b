/*
 * Forwards every collection request unchanged to a network source that it builds itself, so
 * callers depend only on the CollectionSource interface.
 */
package com.garnomex.biz.user.detail.model

import com.garnomex.commonbiz.model.collection.CollectionList
import com.garnomex.lib.net.BCYDataCallback

class CollectionSourceProxy:CollectionSource{

    private val source = NetCollectionSource()

    override fun loadCollections(since: String, uid: String, callback: BCYDataCallback<CollectionList>) {
        source.loadCollections(since, uid, callback)
    }
}
