/*
 * Pages AwemeState items and numbers each one by its list position; subclasses supply the feed
 * tag, and removal does nothing extra.
 */
package com.bytedance.awemeopen.apps.framework.framework.recyclerlist

import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState

abstract class FeedListViewModel : PagedListViewModel<AwemeState>() {

    abstract fun getFeedTag(): String

    override fun assignIndexes(
        data: List<AwemeState>,
        startIndex: Int
    ): MutableList<AwemeState> {
        val assignList = mutableListOf<AwemeState>()
        // Sets index on the original objects, so three items from startIndex 10 become 10, 11 and
        // 12.
        data.forEachIndexed { index, awemeState ->
            awemeState.index = index + startIndex
            assignList.add(awemeState)
        }
        return assignList
    }

    override fun removeItem(removeData: AwemeState) {
    }
}
