/*
 * Declares a BdpService through which the host supplies configuration objects and callbacks, such
 * as playback settings, a share panel, limits and a page transition, plus hooks for starting the
 * service and opening schemes. Nullable getters let an implementation supply nothing. Four getters
 * have default bodies that build a fresh default object on every call, and getVersion defaults to
 * 2.
 */
package com.bytedance.awemeopen.export.api

import android.app.Activity
import com.bytedance.awemeopen.export.api.collect.AosCollectConfig
import com.bytedance.awemeopen.export.api.limits.LimitsConfig
import com.bytedance.awemeopen.export.api.playback.PlaybackConfig
import com.bytedance.awemeopen.export.api.follow.AosFollowConfig
import com.bytedance.awemeopen.export.api.listener.ExtPlaybackListener
import com.bytedance.awemeopen.export.api.impression.ImpressionTracker
import com.bytedance.awemeopen.export.api.impression.NoOpImpressionTracker
import com.bytedance.awemeopen.export.api.playback2.CardPlaybackCallback
import com.bytedance.awemeopen.export.api.pagetransition.AosPageTransition
import com.bytedance.awemeopen.export.api.photoconfig.AosPhotoConfig
import com.bytedance.awemeopen.export.api.preload.config.AosFeedListPreloadConfig
import com.bytedance.awemeopen.export.api.share.ISharePanel
import com.bytedance.bdp.bdpbase.service.BdpService

interface AosConfigService : BdpService {
    fun getAosConfig(): CardPlaybackCallback?

    fun getPlaybackConfig(): PlaybackConfig?

    fun getCollectConfig(): AosCollectConfig {
        // A new AosCollectConfig on each call; its constructor default leaves collection enabled
        // unless an implementation overrides this method.
        return AosCollectConfig()
    }

    fun getCollectConfigRaw(): ExtPlaybackListener?

    fun getDisplayConfig(): AosFollowConfig?

    fun getLoginService(): ImpressionTracker {
        // Defaults to a new NoOpImpressionTracker per call, so implementations need not supply a
        // tracker.
        return NoOpImpressionTracker()
    }

    fun getLimitsConfig(): LimitsConfig?

    fun isEnabled(): Boolean

    fun getSharePanel(): ISharePanel?

    fun getCacheConfig(): AosPhotoConfig {
        return AosPhotoConfig()
    }

    fun getPreloadConfig(): AosFeedListPreloadConfig {
        return AosFeedListPreloadConfig()
    }

    fun getPageTransition(): AosPageTransition

    fun startService()

    fun isDebugMode(): Boolean

    fun openScheme(activity: Activity, scheme: String)

    fun getVersion(): Int {
        // Any implementation that keeps this default reports 2.
        return 2
    }
}
