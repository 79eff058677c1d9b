/*
 * Answers every IPreloaderExperiment query with a fixed default, for use when no experiment values
 * are supplied. Most members return constants directly. Eight of them instead forward to the open
 * hook methods at the end of the class, so a subclass can change one of those flags by overriding
 * a single small method. The class is open, and its override members are implicitly open too, so a
 * subclass can also replace any constant. The class holds no state, so every call returns the same
 * value, except getPreloaderExpModel, which builds a new model each time.
 */
package com.ss.android.ugc.aweme.video.preload.api.defaults

import com.ss.android.ugc.aweme.video.preload.IVideoPreloadManager
import com.ss.android.ugc.aweme.video.preload.api.IPreloaderExperiment
import com.ss.android.ugc.aweme.video.preload.model.EnginePreloaderConfig
import com.ss.android.ugc.aweme.video.preload.model.PreloaderExpModel
import com.ss.android.ugc.playerkit.model.StaticOption

open class DefaultPreloaderExperiment2 : IPreloaderExperiment {

  fun isDefaultEnabled() = true
  /**
   * Constructs a new PreloaderExpModel on every call, so a caller that changes the returned model
   * does not affect later calls.
   */
  override fun getPreloaderExpModel() = PreloaderExpModel()
  override fun UseVideoCacheHttpDnsExperiment() = isCacheHttpDnsEnabled()
  /**
   * Yields whatever getNullConfig returns. See the note on that hook for why the result is null
   * unless this member itself is overridden.
   */
  override fun EnginePreloaderConfigExperiment(): EnginePreloaderConfig? = getNullConfig()
  override fun VideoCacheLoaderTypeExperiment() = 0
  override fun EnginePreloaderTlsSessionTimeoutExperiment() = 3600
  override fun PlayerPreloadLazyGetUrlsExperiment() = isLazyGetUrlsEnabled()
  override fun EnginePreloaderPreloadStrategyExperiment() = 1
  override fun PreloadLocalCachePathVideoPlayExperiment() = isLocalCachePathEnabled()
  override fun VideoDownloadSpeedCostTimeExperiment() = 0
  override fun EnginePreloaderNetSchedulerBlockErrorCountExperiment() = 0
  override fun EnginePreloaderNetSchedulerBlockDurationExperiment() = 0
  override fun DisableVideocacheLocalServerExperiment() = 0
  override fun VideoCacheTTnetPreloadTimeoutExperiment() = 30000
  override fun VideoCacheTTnetProxyTimeoutExperiment() = 10_000
  override fun RingBufferSizeMdlExperiment() = -1
  override fun VideoCacheWriteAsynchronousExperiment() = isWriteAsynchronousEnabled()
  override fun VideoCacheAutoAdjustPreloadMaxExperiment() = isAutoAdjustPreloadMaxEnabled()
  override fun EnginePreloaderRWTimeoutExperiment() = 10
  override fun P2pStragetyMaxLeaveWaitTimeExperiment() = 600
  override fun VideoSpeedQueueSizeExperiment() = 10
  override fun PlayerAbUseLastIf403Exp() = isUseLastIf403Enabled()
  override fun EnginePreloaderNetSchedulerEnableExperiment() = 0
  override fun PlayerAbTestSpeedVersionExp() = 2
  override fun PlayerAbMediaLoaderCheckPreloadLevelExp() = 0
  override fun EnableP2pStragetyControlExperiment() = 0
  override fun P2pStragetyMaxBufferingTimeExperiment() = 300

  override fun EnginePreloaderBlockHostErrIPCountExperiment() = 0
  override fun PlayerAbMedialoaderEnableDnsRefreshExp() = 0
  override fun P2pStragetyExpiredTimeExperiment() = 120
  override fun PlayerAbMedialoaderEnableDnsLogExp() = 0
  override fun EngineDataloaderDownloadMonitorTimeInternalExperiment() = 0L
  override fun PlayerAbABRAlgoExp() = 0
  /**
   * 8 * 1024 evaluates to 8192.
   */
  override fun VideoCacheReadBuffersizeExperiment() = 8 * 1024
  override fun P2pStragetyMinPlayNumberExperiment() = 5
  override fun PlayerAbMedialoaderHeaderDataMemCache() = 0
  override fun PlayerAbMedialoaderGoogleDnsHostExp() = "dns.google.com"
  override fun PlayerAbMedialoaderEnableTaskReuseExp() = 0
  override fun PlayerAbDashPreloadAudioFirstExp() = 0
  override fun EnableDownloaderLogExpErrorExperiment() = 0
  override fun EnginePreloaderStackOrQueueExperiment() = 1
  override fun P2pStragetyEnableSyndnsExperiment() = 0
  override fun EnableGetCDNLogExperiment() = false
  override fun PlayerAbMedialoaderTLSVersionExp() = 2
  override fun PlayerAbABRSpeedPredictAlgoExp() = 0
  override fun EnginePreloaderEnableNetworkChangedListenExperiment() = 0
  override fun PlayerAbPreloadSizeOffsetThresholdExp() = 0
  override fun PlayerAbMedialoaderEnableTLSSessionReuseExp() = 0
  override fun PlayerAbMedialoaderPreconnectNumExp() = 3
  override fun PlayeAbUserHttp2Exp() = 0
  override fun PlayerAbMedialoaderEnablePreconneExp() = 0
  override fun PlayerAbMainDnsDelayTimeExp() = 0
  override fun VideoNetworkSpeedAlgorithmExperiment() = 0
  override fun PlayerAbMedialoaderEnableBackupDnsIPExp() = 0
  override fun VideoCacheP2pLevelExperiment() = 0
  override fun PlayerAbMedialoaderOwnDnsHostExp() = ""
  override fun PlayerAbBackupDnsTypeExp() = 2
  override fun EngineDataloaderDownloadMonitorMinLoadSizeExperiment() = 0L
  override fun PlayerAbMedialoaderEnableSpeedCoefficientExp() = 0
  override fun PlayerAbMedialoaderLazyBufferPoolEnableExp() = 0
  override fun PlayerAbABRSpeedPredictTimeIntervalExp() = 500
  override fun PlayerAbMedialoaderEnableDnsParallelExp() = 0
  override fun PlayerAbEnableDebugLogExp() = 0
  override fun VideoCacheMaxCacheSizeExperiment() = -1
  override fun PlayUse2UrlExperiment() = 0
  override fun enginePreloaderEnableTTnetLoader() = 0
  override fun PlayerMdlLogEnableExperiment() = 1
  override fun PlayerAbMedialoaderEnableBenchmarkExp() = 0
  override fun EnginePreloaderNetSchedulerBlockAllNetErrorExperiment() = 0
  override fun P2pStragetyMinNetSpeedExperiment() = 0
  /**
   * Selects the MediaLoader type, while DefaultStorageManager names its cache folder after the
   * VideoCache type, so these two defaults do not refer to the same type.
   */
  override fun PreloadTypeExperiment() = IVideoPreloadManager.Type.MediaLoader
  override fun EnginePreloaderOpenTimeoutExperiment() = 10
  /**
   * Int.MAX_VALUE is the largest Int, so no count compared against it can exceed it. The same
   * holds for the IPv6 count below.
   */
  override fun PlayerAbMedialoaderIpv4Num() = Int.MAX_VALUE
  override fun PlayerAbSpeedSinkExp() = 0
  override fun PlayerAbMedialoaderTaskReuseParallelNextThresholdExp() = 0
  override fun UseTTNetExperiment() = 1
  override fun P2pStragetyXyLibValueExperiment() = 1
  override fun PlayerDataEncryptExperiment() = 1
  override fun PlayerAbMedialoaderEnableFileExtendBuffer() = 0
  override fun EnginePreloaderConcurrentNumExperiment() = 1
  override fun PlayerAbChecksumLevelExp() = 0
  fun isDownloadLogEnabled() = false
  override fun PlayerAbMedialoaderAccessCheckLevelExp() = 0
  override fun PlayerAbMedialoaderIpv6Num() = Int.MAX_VALUE
  override fun PlayerAbMainDnsTypeExp() = 0
  override fun PlayerAbMedialoaderEnableFileRingBuffer()= 0
  /**
   * Returns null rather than an empty list, so callers must handle a missing option list.
   */
  override fun engineStaticOptionList(): List<StaticOption>? = null
  override fun CheckVideoCacheRequestHeaderExperiment() = isRequestHeaderEnabled()


  /**
   * These hooks back the forwarding members above, and overriding one changes only the experiment
   * value that calls it. For example, returning true from isWriteAsynchronousEnabled makes
   * VideoCacheWriteAsynchronousExperiment return true.
   */
  open fun isWriteAsynchronousEnabled(): Boolean = false
  open fun isCacheHttpDnsEnabled(): Boolean = false
  open fun isAutoAdjustPreloadMaxEnabled() = true
  open fun isLocalCachePathEnabled() = false
  /**
   * The return type is Nothing?, and an override may not widen it, so this function and any
   * override can only return null or throw. This hook therefore cannot supply a real
   * EnginePreloaderConfig.
   */
  open fun getNullConfig(): Nothing? = null
  open fun isRequestHeaderEnabled() = true
  open fun isLazyGetUrlsEnabled() = true
  open fun isUseLastIf403Enabled() = true
}
