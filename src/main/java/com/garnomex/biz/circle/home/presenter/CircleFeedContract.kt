/*
 * Declares two feed-loading calls that take the same tab, circle, cursor, tab-info and last-id
 * arguments, and the callbacks that return a loaded feed, an error message or a stored
 * read-history map.
 */
package com.garnomex.biz.circle.home.presenter

import com.garnomex.commonbiz.model.CircleCustomBean
import com.garnomex.commonbiz.model.CircleStatus
import com.garnomex.commonbiz.service.circle.annotation.CircleTab

interface CircleFeedContract {

    fun fetchFeeds(
            @CircleTab tabType: String?,
            circleId: String?,
            cursor: String?,
            tabInfo: CircleStatus.TabInfo?,
            lastId: String?
    )

    fun fetchDiscussFeeds(
            @CircleTab tabType: String?,
            circleId: String?,
            cursor: String?,
            tabInfo: CircleStatus.TabInfo?,
            lastId: String?
    )

    interface FeedCallback {
        fun onSuccess(bean: CircleCustomBean)
        fun onFailure(message: String)
    }

    interface HistoryCallback {
        /**
         * The map pairs an item id with the last read time stored for it, as a numeric string.
         */
        fun onHistoryLoaded(histroy: Map<String, String>?)
        fun onHistoryFailed()
    }

}
