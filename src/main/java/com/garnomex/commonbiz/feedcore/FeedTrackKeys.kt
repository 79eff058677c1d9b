/*
 * Collects the string keys and action values used when reporting feed and ad tracking events,
 * grouped into nested objects by topic. All are const vals, so each use compiles to the literal
 * itself, and changing a value takes effect in a caller only once that caller is recompiled.
 */
package com.garnomex.commonbiz.feedcore

/**
 * Feed 统计埋点常量（Track/Extra/Action 等）
 */
object FeedTrackKeys {

    /** 广告来源常量 */
    object AdSourceKeys {
        const val FEED_AD_SOURCE = "feed_ad"
        const val EMBEDDED_AD_SOURCE = "embeded_ad"
    }

    /** 广告事件动作常量 */
    object AdEventActions {
        const val OPEN_URL_H5 = "open_url_h5"
        const val OPEN_URL_APP = "open_url_app"
        const val SHOW = "show"
        const val SHOW_OVER = "show_over"
        const val CLICK = "click"
        const val CLICK_CALL = "click_call"
        const val CLICK_START = "click_start"
        const val CLICK_PAUSE = "click_pause"
        const val CLICK_CONTINUE = "click_continue"
        const val CLICK_INSTALL_DETAIL = "click_install_detail"
        const val CLICK_OPEN = "click_open"
        const val DISLIKE_MONITOR = "dislike_monitor"
        const val REPORT_MONITOR = "report_monitor"
        const val DEEPLINK_SUCCESS = "deeplink_success"
        const val DEEPLINK_FAILED = "deeplink_failed"
    }

    /** 广告基础事件动作常量 */
    object BasicAdActions {
        /**
         * SHOW and CLICK hold the same strings as AdEventActions.SHOW and AdEventActions.CLICK, so
         * a comparison cannot tell which object was used.
         */
        const val SHOW = "show"
        const val CLICK = "click"
    }

    /** 广告 Extra Key */
    object AdExtraKeys {
        const val AD_EXTRA_DATA = "ad_extra_data"
        const val DURATION = "duration"
        const val IS_AD_EVENT = "is_ad_event"
        const val REFER = "refer"
        const val HAS_V3 = "has_v3"
        const val DISLIKE_ID = "dislike_id"
        const val REPORT_TYPE_ID = "report_type_id"
    }

    /** 详情相关 Key */
    object DetailKeys {
        const val DETAIL_RELEVANT = "detail_relevant"
        /**
         * Several keys repeat across objects. FEED_AD equals AdSourceKeys.FEED_AD_SOURCE, and
         * IMAGE, VIDEO, NAME, TITLE and PHOTO equal their MediaKeys namesakes.
         */
        const val FEED_AD = "feed_ad"
        const val IMAGE = "image"
        const val VIDEO = "video"
        const val NAME = "name"
        const val TITLE = "title"
        const val PHOTO = "photo"
    }

    /** 媒体 Key */
    object MediaKeys {
        /**
         * VALUE_1 is the String "1", not an Int.
         */
        const val VALUE_1 = "1"
        const val NAME = "name"
        const val BUTTON = "button"
        const val MORE_BUTTON = "more_button"
        const val CALL_BUTTON = "call_button"
        const val IMAGE = "image"
        const val VIDEO = "video"
        const val TITLE = "title"
        const val PHOTO = "photo"

        /**
         * DEFAULT_COUNT is an Int, unlike every other constant in these objects.
         */
        const val DEFAULT_COUNT = 3
    }

    /** 实时数据相关 Key */
    object RealtimeKeys {
        const val REALTIME_CLICK = "realtime_click"
    }

    /** 标签相关 Key */
    object TagKeys {
        const val TAG = "tag"
        /**
         * Same string as AdExtraKeys.REFER.
         */
        const val REFER = "refer"
        const val RANK = "rank"
        const val IS_EDITED = "is_edited"
        const val SELECTED_TEMPLATE_ID = "selected_template_id"
        const val SELECTED_STICKER_ID = "selected_sticker_id"
        const val SELECTED_FILTER_ID = "selected_filter_id"
        const val TAG_ID = "tag_id"
    }

}
