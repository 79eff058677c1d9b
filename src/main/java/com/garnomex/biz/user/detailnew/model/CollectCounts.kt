/*
 * Carries three nullable collect counts, for items, collections and groups, which the constructor
 * fills and callers may overwrite later.
 */
package com.garnomex.biz.user.detailnew.model

class CollectCounts {
    /**
     * Every argument defaults to null, so any count that is left out stays null.
     */
    constructor(
        itemCollectCounts: Int? = null,
        collectionCollectCounts: Int? = null,
        groupCollectCounts: Int? = null
    ) {
        this.itemCollectCounts = itemCollectCounts
        this.collectionCollectCounts = collectionCollectCounts
        this.groupCollectCounts = groupCollectCounts
    }

    var itemCollectCounts: Int? = null
    var collectionCollectCounts: Int? = null
    var groupCollectCounts: Int? = null
}
