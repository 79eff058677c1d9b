/*
 * Wires IVideoPreloadConfig to the default and no-op objects of this package, so a preload stack
 * can be built with nothing reporting, logging, caching or selecting bitrates. Most getters hand
 * back shared singletons. However, getExperiment and getPreloadStrategy construct a new object on
 * every call, and getSpeedManager returns null rather than DefaultSpeedManager. Preloading is
 * allowed. Preload v3, dash ABR, and caption and TTS-audio prefetch are all off, with sizes of
 * zero.
 */
package com.ss.android.ugc.aweme.video.preload.api.defaults

import com.ss.android.ugc.aweme.player.sdk.api.BitrateSelectHook
import com.ss.android.ugc.aweme.player.sdk.api.BitrateSelector2
import com.ss.android.ugc.aweme.player.sdk.api.INetClient
import com.ss.android.ugc.aweme.player.sdk.model.IResolution
import com.ss.android.ugc.aweme.player.sdk.model.ResolutionCatalog
import com.ss.android.ugc.aweme.video.preload.IVideoPreloadConfig
import com.ss.android.ugc.aweme.video.preload.api.AppLog2
import com.ss.android.ugc.aweme.video.preload.api.CacheChecker
import com.ss.android.ugc.aweme.video.preload.api.IPreloaderExperiment
import com.ss.android.ugc.aweme.video.preload.api.IStorageManager
import com.ss.android.ugc.aweme.video.preload.api.LocalVideoCache
import com.ss.android.ugc.aweme.video.preload.api.MusicRetryConfig
import com.ss.android.ugc.aweme.video.preload.api.PreloadConfig
import com.ss.android.ugc.aweme.video.preload.api.PreloadStrategy
import com.ss.android.ugc.aweme.video.preload.api.RefreshIntervalProvider
import com.ss.android.ugc.aweme.video.preload.api.SpeedMonitor
import com.ss.android.ugc.aweme.video.preload.api.VideoReporter
import com.ss.android.ugc.playerkit.model.ProcessUrlData
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel
import com.ss.android.ugc.playerkit.surface.processor.VideoUrlProcessor

object DefaultVideoPreloadConfig2 : IVideoPreloadConfig {

  /**
   * Declares no members, so it compiles only because PreloadStrategy leaves nothing abstract. All
   * of its behaviour comes from the interface defaults.
   */
  class DefaultPreloadStrategy : PreloadStrategy

  override fun getAppLog(): AppLog2 = NoopAppLog

  override fun getPlayerEventReportService(): VideoReporter =
		NoopPlayerEventReporter

  /**
   * Returns a new DefaultPreloaderExperiment2 on each call. The values are the same every time,
   * but the instances are not identical.
   */
  override fun getExperiment(): IPreloaderExperiment = DefaultPreloaderExperiment2()

  override fun getCacheHelper(): LocalVideoCache = NoopCacheHelper

  override fun getStorageManager(): IStorageManager = DefaultStorageManager

  /**
   * Returns null, not DefaultSpeedManager, so callers must handle a missing speed monitor.
   */
  override fun getSpeedManager(): SpeedMonitor? = null

  override fun getPlayerCommonParamManager(): PreloadConfig = NoopPlayerCommonParamManager

  override fun getPreloadStrategy(): PreloadStrategy = DefaultPreloadStrategy()

  override fun getVideoCachePlugin(): CacheChecker = NoopVideoCachePlugin

  override fun getMusicService(): MusicRetryConfig = NoopMusicService

  /**
   * Ignores the model and returns a fresh, empty ProcessUrlData.
   */
  override fun getSelectedBitrateForColdBoot(model: SimVideoUrlModel): ProcessUrlData =
      ProcessUrlData()

  override fun getBitrateSelectListener(): BitrateSelectHook = NoopBitrateSelectListener

  override fun getBitrateSelector(): BitrateSelector2 = NoopBitrateSelector

  override fun getNetClient(): INetClient = NoopNetClient

  override fun canPreload() = true

  override fun getBitrateQuality(): Int = 1

  override fun getMLServiceSpeedModel(): RefreshIntervalProvider =
		NoopMlServiceSpeedModel

	override fun isPreloadV3Enabled() = false

  override fun isPlayerPreferchCaption() = false
  override fun playerPreferchCaptionSize() = 0
  override fun isPlayerPreferchTtsAudio() = false
  override fun playerPreferchTtsAudioSize() = 0

  /**
   * Always returns Undefine, whatever the source id or catalog, null included.
   */
  override fun getProperResolution(sourceId: String?, catalog: ResolutionCatalog?): IResolution =
      IResolution.Undefine

  override fun isDashABREnabled(): Boolean = false

  override fun createVideoUrlProcessor(): VideoUrlProcessor {
    return NoopVideoUrlProcessor
  }
}
