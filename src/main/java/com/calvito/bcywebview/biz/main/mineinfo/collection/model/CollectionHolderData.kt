package com.calvito.bcywebview.biz.main.mineinfo.collection.model

import com.garnomex.commonbiz.model.Feed

/**
 * Extends Feed but keeps a separate wrapped feed that getFeed returns.
 */
open class CollectionHolderData(feed: Feed) : Feed() {
    private val feed: Feed
    /**
     * Defaults to false until setShowLastRead is called.
     */
    private var showLastRead = false
    fun getFeed(): Feed {
        return feed
    }

    fun isShowLastRead(): Boolean {
        return showLastRead
    }

    /**
     * 是否展示上次读到
     */
    fun setShowLastRead(showLastRead: Boolean) {
        this.showLastRead = showLastRead
    }

    init {
        this.feed = feed
    }
}
