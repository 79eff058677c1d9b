/*
 * Holds the string constants used as event names and parameter keys for tracking events; the
 * companion object makes them reachable as TrackKeys.NAME without creating an instance.
 */
package com.garnomex.biz.stage.track

class TrackKeys {
    companion object {
        const val SPLASH_SCREEN = "splash_screen"

        const val ESSENCE = "essence"

        /**
         * ScreenShotObserver passes this key to Event.create for each new screenshot.
         */
        const val RD_TAKE_SCREENSHOT = "rd_take_screenshot"

        const val POPUPS = "popups"

        const val POPUPS_CLICK = "popups_click"

        const val CPU_INFO = "cpu_info"

        const val PUBLISH_GUIDE_IMPRESSION = "publish_guide_impression"

        const val PUBLISH_GUIDE_CLICK = "publish_guide_click"

        const val TYPE = "type"
        const val ACTION = "action"
        const val PERSONALIZED_RECOMMEND = "personalized_recommend"
        const val CPU_ABI = "cpu_abi"
        const val ACTION_TYPE = "action_type"
        const val ID_KEY = "id"
        const val URL_KEY = "url"
        const val PERSONAL_INFO_REQUEST = "personal_info_request"

        const val OPEN = "open"
        const val CLOSE = "close"
        const val DEFAULT = "default"
        const val CLICK = "click"
        const val SCROLLING = "scrolling"
    }
}
