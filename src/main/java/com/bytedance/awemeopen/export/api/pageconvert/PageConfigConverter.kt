/*
 * Splits one FeedsHomePageConfig into the separate configs the feed page and the profile page use.
 * Each converter copies only its own fields through the matching builder. A null input gives a
 * default-constructed config of the target type instead of a builder result.
 */
package com.bytedance.awemeopen.export.api.pageconvert

import com.bytedance.awemeopen.export.api.pageconfig.feedhome.FeedsHomePageConfig
import com.bytedance.awemeopen.export.api.pageconfig.profile.ProfilePageConfig
import com.bytedance.awemeopen.export.api.pageconfig.profile.ProfilePageConfigBuilder
import com.bytedance.awemeopen.export.api.pageconfig.recfeed.FeedPageConfig
import com.bytedance.awemeopen.export.api.pageconfig.recfeed.FeedPageConfigBuilder

/**
 * Page Config Model 转换器
 * 将 FeedsHomePageConfig 转换为 FeedPageConfig、ProfilePageConfig
 */
class PageConfigConverter {
    companion object {
        /**
         * Copies seven feed fields. liveRoomId goes into withEnterLiveRoomId, the one setter whose
         * name does not match its source field.
         */
        fun toFeedPageConfig(config: FeedsHomePageConfig?): FeedPageConfig {
            if (config == null) {
                return FeedPageConfig()
            }
            return FeedPageConfigBuilder.createBuilder()
                .withFullScreen(config.fullScreen)
                .withBottomMarginPxIfNotFullScreen(config.bottomMarginPxIfNotFullScreen)
                .withEnterAid(config.enterAid)
                .withShowBackButton(config.showBackButton)
                .withIgnorePageStatusControl(config.ignorePageStatusControl)
                .withEnterLiveRoomId(config.liveRoomId)
                .withFeedFollowExtra(config.feedFollowExtra)
                .build()
        }

        /**
         * Only profileFollowExtra and bottomMarginProfileRecentSee carry over; every feed field is
         * ignored here.
         */
        fun toProfilePageConfig(config: FeedsHomePageConfig?): ProfilePageConfig {
            if (config == null) {
                return ProfilePageConfig()
            }
            return ProfilePageConfigBuilder.createBuilder()
                .withProfileFollowExtra(config.profileFollowExtra)
                .withBottomMarginProfileRecentSee(config.bottomMarginProfileRecentSee)
                .build()
        }
    }
}
