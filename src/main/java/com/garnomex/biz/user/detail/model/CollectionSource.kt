/*
 * Declares an asynchronous lookup of a user's collection list that delivers its result through a
 * callback.
 */
package com.garnomex.biz.user.detail.model

import com.garnomex.commonbiz.model.collection.CollectionList
import com.garnomex.lib.net.BCYDataCallback

interface CollectionSource {

    fun loadCollections(since: String, uid: String, callback: BCYDataCallback<CollectionList>)

}
