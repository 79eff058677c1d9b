package com.calvito.bcywebview.biz.main.mineinfo.collection.model

import com.garnomex.commonbiz.model.Feed

/**
 * Extends Feed but keeps a separate wrapped feed that getFeed returns.
 */
open class CollectionHolderData(feed: Feed) : Feed() {
    val feed: Feed
    /**
     * 是否展示上次读到. Defaults to false until it is set.
     */
    var showLastRead = false

    init {
        this.feed = feed
    }
}
