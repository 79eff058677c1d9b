/*
 * Groups string keys for feed red-spot and action extras under nested objects.
 */
package com.garnomex.biz.feed.constants

object FeedConstants {

    object RedSpotKeys {

        const val IS_REDSPOT = "is_redspot"
    }

    object ActionKeys {

        const val MY_HASHTAG = "my_hashtag"

        const val CARD_ACTION = "card_action"
    }
}
