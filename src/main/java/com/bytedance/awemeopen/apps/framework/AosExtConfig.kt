package com.bytedance.awemeopen.apps.framework

import android.app.Activity
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.awemeopen.apps.framework.feed.ui.FeedUiConfig
import com.bytedance.awemeopen.apps.framework.feed.ui.overlay.FeedOverlayConfig
import com.bytedance.awemeopen.export.api.AosConfigService
import com.bytedance.awemeopen.export.api.collect.AosCollectConfig
import com.bytedance.awemeopen.export.api.limits.LimitsConfig
import com.bytedance.awemeopen.export.api.playback.PlaybackConfig
import com.bytedance.awemeopen.export.api.follow.AosFollowConfig
import com.bytedance.awemeopen.export.api.listener.ExtPlaybackListener
import com.bytedance.awemeopen.export.api.impression.ImpressionTracker
import com.bytedance.awemeopen.export.api.playback2.CardPlaybackCallback
import com.bytedance.awemeopen.export.api.pagetransition.AosPageTransition
import com.bytedance.awemeopen.export.api.photoconfig.AosPhotoConfig
import com.bytedance.awemeopen.export.api.preload.config.AosFeedListPreloadConfig
import com.bytedance.awemeopen.export.api.share.ISharePanel

/**
 * Kotlin initializes this object on first access, so the delegate is looked up once. A service
 * registered after that is never seen.
 */
object AosExtConfig : AosConfigService {
 // Falls back to the built-in defaults when no AosConfigService is registered
 private val delegate = BdpManager.getInstance()
   .getService(AosConfigService::class.java)
  ?: AosConfigServiceDefaultImpl()

 /**
  * Every member forwards unchanged to the delegate, so behaviour is entirely that of the
  * registered service or of the defaults.
  */
 override fun startService() {
  delegate.startService()
 }

 override fun openScheme(activity: Activity, schema: String) {
  delegate.openScheme(activity, schema)
 }

 override fun getAosConfig(): CardPlaybackCallback? {
  return delegate.getAosConfig()
 }

 override fun getPageTransition(): AosPageTransition {
  return delegate.getPageTransition()
 }

 override fun getLimitsConfig(): LimitsConfig? {
  return delegate.getLimitsConfig()
 }

 override fun getPlaybackConfig(): PlaybackConfig? {
  return delegate.getPlaybackConfig()
 }

 override fun getDisplayConfig(): AosFollowConfig? {
  return delegate.getDisplayConfig()
 }

 override fun getSharePanel(): ISharePanel? {
  return delegate.getSharePanel()
 }

 override fun isEnabled(): Boolean {
  return delegate.isEnabled()
 }

 override fun getCollectConfigRaw(): ExtPlaybackListener? {
  return delegate.getCollectConfigRaw()
 }

 override fun isDebugMode(): Boolean {
  return delegate.isDebugMode()
 }

 override fun getLoginService(): ImpressionTracker {
  return delegate.getLoginService()
 }

 override fun getCollectConfig(): AosCollectConfig {
  return delegate.getCollectConfig()
 }

 override fun getCacheConfig(): AosPhotoConfig {
  return delegate.getCacheConfig()
 }

 override fun getPreloadConfig(): AosFeedListPreloadConfig {
  return delegate.getPreloadConfig()
 }

 /**
  * AosDialogs.init uses this value to pick which login dialogs to register.
  */
 override fun getVersion(): Int {
  return delegate.getVersion()
 }
 // The forms the feed and profile screens call: the host's playback listener, the follow config
 // (its default when the host gives none), the impression tracker and the feed list preload config.
 val instance get() = this

 fun getExtPlaybackListener(): ExtPlaybackListener? = getCollectConfigRaw()

 fun getFollowConfig(): AosFollowConfig = getDisplayConfig() ?: AosFollowConfig()

 /** The recommend feed's auto-play setting: the host's, else the one kept in the app's preferences. */
 fun getAutoPlayConfig(): PlaybackConfig = getPlaybackConfig() ?: AosConfigServiceDefaultImpl.AutoPlayConfig()

 val impressionTracker: ImpressionTracker get() = getLoginService()

 @get:JvmName("preloadConfigValue")
 val preloadConfig: AosFeedListPreloadConfig get() = getPreloadConfig()
 /** The host's overlay over the feed player (the recommend feed's and the profile feed's names), when it registers one. */
 fun getFeedOverlayConfig(): FeedOverlayConfig? = BdpManager.getInstance().getService(FeedOverlayConfig::class.java)

 fun getDefaultPanelDepends(): FeedOverlayConfig? = getFeedOverlayConfig()

 /** The feeds' card-margin and speed limits: the host's limits. */
 fun getMarginConfig(): LimitsConfig? = getLimitsConfig()

 fun getFeedConfig(): LimitsConfig? = getLimitsConfig()

 /** The host config has no card-margin or double-tap 2x switch: both stay off. */
 fun isFeedCardMarginEnabled(): Boolean = false

 fun isDoubleClick2XEnabled(): Boolean = false

 /** The mix feed's names: the overlay, the impression tracker, and the host's feed offsets and extra option when it registers them. */
 fun videoEngineFactory(): FeedOverlayConfig? = getFeedOverlayConfig()

 fun feedExtension(): ImpressionTracker = impressionTracker

 fun feedUiConfig(): FeedUiConfig? = BdpManager.getInstance().getService(FeedUiConfig::class.java)

 fun feedExtraOption(): String? = feedUiConfig()?.extraOption()

 /** The works list's recently-seen mark: on, as the profile always binds its recently-seen button. */
 fun isRecentlySeeOpen(): Boolean = true
}
