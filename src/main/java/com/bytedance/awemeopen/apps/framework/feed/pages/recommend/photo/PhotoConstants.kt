/*
 * Groups two slide durations, a slides tag string and two play state codes (idle 0, active 1) as
 * constants.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo

object PhotoConstants {

    object SlideConfig {
        const val SHORT_DURATION = 300L
        const val LONG_DURATION = 500L

        const val SLIDES_TAG = "slides_photos"
    }

    object PlayState2 {
        const val STATE_IDLE = 0
        const val STATE_ACTIVE = 1
    }
}
