package com.garnomex.commonbiz.video.settings

/**
 * Written from its caller (the feed's video cover): whether a cover is shown fitted over a blurred
 * copy of itself, which the player kit does for frames no wider than 3:4.
 */
object AutoEndPageConfig {

    @JvmStatic
    fun useBlurBackground(width: Int, height: Int): Boolean {
        return PlaybackSettings.isCompactAspect(width, height)
    }
}
