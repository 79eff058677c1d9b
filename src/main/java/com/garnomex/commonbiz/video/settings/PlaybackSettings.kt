/*
 * Gathers video playback preferences and decides playback parameters from them. Resolution comes
 * from a value set through setResolution or, when none is set, from the current network.
 * createPlayerConfig combines that with remote VideoSettings flags and a network helper flag into
 * a new PlaybackOptions. The preference keys come from string resources when the companion is
 * first used, so App.context() must be ready by then.
 */
package com.garnomex.commonbiz.video.settings

import android.content.Context
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.video.R
import com.garnomex.lib.base.App
import com.garnomex.lib.base.sp.SharedPrefsStore
import com.garnomex.lib.net.boe.TTNetBOEHelper
import com.garnomex.lib.videocore.player.PlaybackOptions
import com.bytedance.common.utility.NetworkUtils
import com.ss.ttvideoengine.Resolution
import kotlin.math.max

class PlaybackSettings {

    companion object {

        private val wifiAutoPlayKey: String = App.context().getString(R.string.pref_wifi_auto_play)
        private val mobileAutoPlayKey: String = App.context().getString(R.string.pref_mobile_auto_play)
        private val autoFullScreenKey: String = App.context().getString(R.string.pref_auto_full_screen)
        private val feedVolumeOnKey: String = App.context().getString(R.string.pref_video_feed_volume_on)
        private val autoPlayNextKey: String = App.context().getString(R.string.pref_video_auto_play_next)

        @JvmStatic
        fun setResolution(resolution: Resolution?) {
            // Passing null clears the override, so getResolution goes back to checking the
            // network.
            cachedResolution = resolution
        }

        @JvmStatic
        fun resolveResolution(context: Context): Resolution {
            // Wi-Fi is checked first, so Wi-Fi gives ExtremelyHigh whatever the type. Otherwise 4G
            // gives SuperHigh, and any other network or no network gives High.
            val type = NetworkUtils.getNetworkType(context)
            return if (NetworkUtils.isWifi(context)) {
                Resolution.ExtremelyHigh
            } else {
                if (NetworkUtils.NetworkType.MOBILE_4G == type) {
                    Resolution.SuperHigh
                } else {
                    Resolution.High
                }
            }
        }

        @JvmStatic
        fun getResolution(): Resolution {
            // Only a value passed to setResolution is kept; a network-derived one is recomputed on
            // every call.
            return cachedResolution ?: resolveResolution(App.context())
        }

        @JvmStatic
        fun isCompactAspect(width: Int, height: Int): Boolean {
            // A negative width counts as 0 and the height as at least 1, so there is no division
            // by zero. 720 by 1280 gives 0.5625 and is compact; a width of 0 gives 0 and is not.
            return isCompactRatio(max(0, width).toFloat() / max(1, height))
        }

        // Width-to-height ratio of a frame no wider than 3:4
        @JvmStatic
        fun isCompactRatio(ratio: Float): Boolean {
            // 0 is excluded and 0.75 itself is included.
            return ratio > 0f && ratio <= 0.75
        }

        @JvmStatic
        fun isPlaybackOptimized(): Boolean {
            val settings = BcySettings.get(VideoSettings::class.java)
            // Only the value 1 turns it on.
            return settings.videoPreloadEnabled == 1
        }

        @JvmStatic
        fun createPlayerConfig(): PlaybackOptions {
            return PlaybackOptions().apply {
                definition = getResolution()
                autoPlay = isPlaybackOptimized()
                cacheEnabled = TTNetBOEHelper.isEnabled
                hardwareDecode = isTextureViewSwitchOn
            }
        }

        private val isTextureViewSwitchOn: Boolean
            get() {
                val value =
                    BcySettings.get(VideoSettings::class.java).optimizeTextureViewSwitch
                com.ss.android.socialbase.downloader.d.a_2.c(tag, "optimize_textureview_switch:$value")
                // Any nonzero value counts as on, and each read also logs the value under tag.
                return value != 0
            }

        // Plays automatically on Wi-Fi when enabled, or on a mobile network when mobile auto play is on
        @JvmStatic
        fun isAutoPlayOnWifi(): Boolean {
            // Wi-Fi auto play is stored as an int and defaults to on; the mobile flag defaults to
            // off.
            val autoPlay = SharedPrefsStore.getInt2(wifiAutoPlayKey, 1) == 1
            val canAutoPlayOnMobile = SharedPrefsStore.getBoolean2(mobileAutoPlayKey, false)
            val isAutoPlayOnWifi = NetworkUtils.isWifi(App.context())
            // On Wi-Fi with the Wi-Fi preference off, the result is false even if mobile auto play
            // is on, because the second branch needs a connection that is not Wi-Fi.
            return if (autoPlay && isAutoPlayOnWifi) true
            else canAutoPlayOnMobile && NetworkUtils.isNetworkAvailable(App.context()) && !isAutoPlayOnWifi
        }

        @JvmStatic
        fun isAutoFullScreen(): Boolean {
            // Defaults to true when the preference was never written, as isAutoPlayNext does,
            // while isFeedVolumeOn defaults to false.
            return SharedPrefsStore.getBoolean2(autoFullScreenKey, true)
        }

        @JvmStatic
        fun isFeedVolumeOn(): Boolean {
            return SharedPrefsStore.getBoolean2(feedVolumeOnKey, false)
        }

        @JvmStatic
        fun isAutoPlayNext(): Boolean {
            return SharedPrefsStore.getBoolean2(autoPlayNextKey, true)
        }

        private val isAutoPlayOnMobile: Boolean
            get() {
                val settings = BcySettings.get(VideoSettings::class.java)
                return settings.optimizeTextureViewSwitchAb == 1
            }

        private const val tag = "bcy_performance"

        /**
         * Set only by setResolution; null means the resolution is worked out from the network.
         */
        private var cachedResolution: Resolution? = null
    }
}
