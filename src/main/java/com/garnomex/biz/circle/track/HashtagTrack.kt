/*
 * Groups tracking strings as constants in nested objects: hashtag roster event names, hashtag
 * parameter keys and banner-related values. Being objects, the groups are read directly, as in
 * HashtagTrack.HashtagParams.hashtagId.
 */
package com.garnomex.biz.circle.track

object HashtagTrack {

    /**
     * Each value repeats its constant name in snake case, so a search for either form finds its
     * uses.
     */
    object RosterEvents {

        const val enterHashtagRoster = "enter_hashtag_roster"

        const val enterBranch = "enter_branch"

        const val goHashtagSearch = "go_hashtag_search"

        const val enterSearch = "enter_search"

        const val searchResult = "search_result"

        const val guidanceImpression = "guidance_impression"

        const val enterMyHashtag = "enter_my_hashtag"

        const val enterHashtagSquare = "enter_hashtag_square"
    }

    object HashtagParams {
        /**
         * 话题id
         */
        const val hashtagId = "hashtag_id"

        /**
         * 话题名 string
         */
        const val hashtagName = "hashtag_name"

        const val hashtagInformation = "hashtag_information"

        const val actionBar = "action_bar"

        /**
         * 操作类型
         */
        const val actionType = "action_type"
    }

    /**
     * 广告条相关
     */
    object BannerEvents {

        /**
         * 广告条
         */
        const val hotspotBanner = "hotspot_banner"

        /**
         * 样式-图片
         */
        const val pic = "pic"

        /**
         * 样式-文字
         */
        const val word = "word"

        /**
         * 样式-默认
         */
        const val defaultValue = "default"

        /**
         * 点击行为
         */
        const val click = "click"

        /**
         * 滚动行为
         */
        const val scrolling = "scrolling"

        /**
         * The value differs from RosterEvents.enterHashtagSquare, so the two strings are not
         * interchangeable.
         */
        const val hashtagSquare = "hashtag_square"
    }
}
