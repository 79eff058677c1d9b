/*
 * Groups the strings used as ad event names, extras keys and flag values into nested objects.
 * AdLogger reads LogKeys and UmengKeys to build the extras JSON it sends.
 */
package com.garnomex.biz.commerce.event

object AdEventNames {
    object PlayEvents { // ad play events
        const val playValid = "play_valid"
        /**
         * play over
         */
        const val playOver = "play_over"
        const val play = "play"
    }

    object LandingEvents { // ad landing events
        const val landingAd = "landing_ad"
    }

    object DetailEvents { // ad detail events
        const val playBreak = "play_break"
        /**
         * Same strings as PlayEvents.playOver and PlayEvents.play, so the event name alone does
         * not tell a detail event from a play event.
         */
        const val playOver = "play_over"
        const val play = "play"
        const val replay = "replay"
        const val detailShow = "detail_show"
        const val clickStartDetail = "click_start_detail"
        const val clickPauseDetail = "click_pause_detail"
        const val clickContinueDetail = "click_continue_detail"
        const val clickInstallDetail = "click_install_detail"
        const val clickOpenDetail = "click_open_detail"
    }

    object UmengKeys {
        const val umengCategory = "umeng"
        /**
         * A string, not a number; AdLogger writes it under LogKeys.isAdEvent in both of its
         * methods.
         */
        const val adEventFlag = "1"
    }

    object LogKeys { // ad extra keys
        const val isAdEvent = "is_ad_event"
        const val logExtra = "log_extra"
        const val tag = "tag"
        const val category = "category"
        const val value = "value"
    }
}
