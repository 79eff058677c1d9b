/*
 * Holds string keys for feed banner and channel actions. ESSENCE_BANNER, ESSENCE_CHANNEL and
 * ESSENCE_FEED share one value, so a check against one matches all three.
 */
package com.garnomex.biz.feed.action

class FeedActionConstants {

    companion object {

        const val CHANNEL_GUIDE_BANNER = "channel_guide_banner"
        const val FEED_HOTSPOT_BANNER = "feed_hotspot_banner"
        const val BANNER_HEADER = "banner_header"
        const val BANNER_ITEM_TITLE = "banner_item_title"
        const val BANNER_ITEM_IMAGE = "banner_item_image"
        const val GUIDE_BANNER = "guide_banner"
        const val ESSENCE_BANNER = "essence"
        const val ESSENCE_CHANNEL = "essence"
        const val ESSENCE_FEED = "essence"
        const val RECOMMEND = "recommend"
        const val BANNER_CLICK = "banner_click"
    }
}
