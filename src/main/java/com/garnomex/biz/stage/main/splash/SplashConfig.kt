/*
 * Splash constants: retry and item limits plus animation, fade and hide times in milliseconds.
 */
package com.garnomex.biz.stage.main.splash

class SplashConfig {
    companion object {
        const val RETRY_LIMIT = 3
        const val MAX_ITEMS = 9
        const val ANIMATION_DURATION_MS = 400L
        const val FADE_DURATION_MS = 200L
        const val HIDE_DELAY_MS = 200L
    }
}
