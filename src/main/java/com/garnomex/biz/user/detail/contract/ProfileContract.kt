/*
 * Defines the profile page's actions and its view. The actions change privacy and load feeds, asks
 * and collections for a user. The view shows each result or a matching network error, with
 * separate error callbacks for feeds, asks and posts.
 */
package com.garnomex.biz.user.detail.contract

import com.garnomex.biz.user.UserActionCallbacks
import com.garnomex.biz.user.UserCollectCallbacks
import com.garnomex.commonbiz.model.Ask
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.PrivacySetting
import com.garnomex.commonbiz.model.collection.CollectionList
import com.garnomex.lib.net.BCYNetError

interface ProfileContract {

    interface ProfileActions : UserActionCallbacks {

        fun changePrivacy(privacy: String)

        /**
         * 加载作品
         */
        fun loadFeeds(userId: Long, since: String,isLoadMore:Boolean)

        /**
         * Asks and collections take the user id as a String, while both feed loaders take it as a
         * Long.
         */
        fun loadAsks(userId: String)

        fun loadCollections(userId: String)

        fun loadFeedsWithFilter(userId: Long, since: String, after_init: Boolean, single_column: Boolean)
    }

    interface ProfileView : UserCollectCallbacks {

        fun showPrivacySetting(setting: PrivacySetting?)

        /**
         * 展示作品
         */
        fun showFeeds(list: List<@JvmSuppressWildcards Feed>?)

        fun showFeedError(error: BCYNetError?)

        fun showCollections(list: CollectionList?)

        fun showAsks(list: List<@JvmSuppressWildcards Ask>?)

        fun showAskError(error: BCYNetError?)

        fun showError(error: BCYNetError?)

        fun  showPostError(error: BCYNetError?)
    }
}
