/*
 * Wraps a caller-supplied ISimPlayerConfig and forwards nearly every query to it unchanged. Where
 * the wrapped config returns null for a URL processor, the bitrate select listener or the bitrate
 * selector, a built-in default is returned instead. The processors come from ConfigUtils, the
 * listener is a no-op object and the selector is the shared BitrateSelector object.
 * getDashProcessUrlData is computed here rather than delegated: it asks the common config's
 * super-resolution strategy for a verdict and records the outcome both in the returned data and on
 * the playback session for the source.
 */
package com.ss.android.ugc.aweme.simkit.config

import android.content.Context
import com.ss.android.ugc.aweme.player.sdk.api.BitrateSelectHook
import com.ss.android.ugc.aweme.player.sdk.api.BitrateSelector2
import com.ss.android.ugc.aweme.player.sdk.session.PlaySessionConfig
import com.ss.android.ugc.aweme.player.sdk.model.IResolution
import com.ss.android.ugc.aweme.player.sdk.model.ResolutionCatalog
import com.ss.android.ugc.aweme.simkit.ISimKitService
import com.ss.android.ugc.aweme.video.preload.api.defaults.NoopBitrateSelectListener as BitrateSelectListener
import com.ss.android.ugc.aweme.simkit.impl.bitrateselector.BitrateSelector
import com.ss.android.ugc.aweme.video.config.ISimPlayerConfig
import com.ss.android.ugc.playerkit.model.PlayerConfig
import com.ss.android.ugc.playerkit.model.ProcessUrlData
import com.ss.android.ugc.playerkit.session.SessionManager2
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideo
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel
import com.ss.android.ugc.playerkit.surface.urlprocessor.AudioUrlProcessor
import com.ss.android.ugc.playerkit.surface.urlprocessor.SubUrlProcessor
import com.ss.android.ugc.playerkit.surface.processor.VideoUrlProcessor
import org.json.JSONObject

class SimPlayerConfigWrapper(private val iSimPlayerConfig: ISimPlayerConfig) :
  ISimPlayerConfig {

  override fun createVideoUrlProcessor(): VideoUrlProcessor {
    // Null from the wrapped config means there is no custom processor, so a fresh default with the
    // configured hooks and a cache hook is built on every call.
    return iSimPlayerConfig.createVideoUrlProcessor() ?: ConfigUtils.createVideoUrlProcessor()
  }

  override fun createAudioUrlProcessor(): AudioUrlProcessor {
    return iSimPlayerConfig.createAudioUrlProcessor() ?: ConfigUtils.createAudioUrlProcessor()
  }

  override fun createSubUrlProcessor(): SubUrlProcessor {
    return iSimPlayerConfig.createSubUrlProcessor() ?: ConfigUtils.createSubUrlProcessor()
  }

  override fun getBitrateSelectListener(): BitrateSelectHook {
    // Falls back to the no-op listener, so callers do not receive null here.
    return iSimPlayerConfig.bitrateSelectListener ?: BitrateSelectListener
  }

  override fun getBitrateSelector(): BitrateSelector2 {
    return iSimPlayerConfig.bitrateSelector ?: BitrateSelector
  }

  override fun getPreRenderConfig(): ISimPlayerConfig.PreRenderConfig {
    // Unlike the processor and bitrate getters, the pre-render config has no local fallback;
    // whatever the wrapped config returns is passed on.
    return iSimPlayerConfig.preRenderConfig
  }

  override fun getPlayerType(): Int {
    return iSimPlayerConfig.playerType
  }

  override fun enableForceUseH264CheckPolicy(): Boolean {
    return iSimPlayerConfig.enableForceUseH264CheckPolicy()
  }

  override fun enableByteVc1FailCheckCountPolicy(): Boolean {
    return iSimPlayerConfig.enableByteVc1FailCheckCountPolicy()
  }

  override fun enableForceUseH264Global(): Boolean {
    return iSimPlayerConfig.enableForceUseH264Global()
  }

  override fun ignoreExoReleaseState(): Boolean {
    return iSimPlayerConfig.ignoreExoReleaseState()
  }

  override fun disableSleepResume(sourceId: String?): Boolean {
    return iSimPlayerConfig.disableSleepResume(sourceId)
  }

  override fun enableFileIoOpt(sourceId: String?): Boolean {
    return iSimPlayerConfig.enableFileIoOpt(sourceId)
  }

  override fun getBitrateQuality(): Int {
    return iSimPlayerConfig.bitrateQuality
  }

  override fun getDashProcessUrlData(
    sourceId: String?,
    b: Boolean,
    userId: Long
  ): ProcessUrlData {
    val processUrlData = ProcessUrlData()
    // Starts at 1, which is the value reported when no strategy runs, that is, when b is false or
    // no superResolutionStrategy is configured.
    var strategySuperResolutionValue = 1
    val superResolutionStrategy =
      ISimKitService.get().config.commonConfig.superResolutionStrategy
    if (b && superResolutionStrategy != null) {
      // Only sourceId and userId vary between calls; the other arguments are fixed constants.
      strategySuperResolutionValue =
        superResolutionStrategy.calculateCanUseSuperResolution(
          sourceId,
          true,
          userId,
          0,
          "",
          1.0f,
        )
    }
    // 100 means super resolution may be used
    if (strategySuperResolutionValue == 100) {
      processUrlData.isOpenSuperResolution = true
    }
    // With no session for sourceId, the flags are not stored anywhere, but the computed
    // ProcessUrlData is still returned.
    val session = SessionManager2.getInstance().getSession(sourceId)
    if (session != null) {
      // Because the flag is set only when the value is 100, this stores the strategy value itself.
      // A verdict of 100 gives preSuperResolution 100 and isOpenSuperResolution true, a verdict of
      // 3 gives 3 and false, and the no-strategy path gives 1 and false.
      session.preSuperResolution =
        if (processUrlData.isOpenSuperResolution) 100 else strategySuperResolutionValue
      session.isOpenSuperResolution = processUrlData.isOpenSuperResolution
    }
    return processUrlData
  }

  override fun getThumbCacheDir(context: Context?): String? {
    return iSimPlayerConfig.getThumbCacheDir(context)
  }

  override fun isPlayerPreferchCaption(): Boolean {
    return iSimPlayerConfig.isPlayerPreferchCaption
  }

  override fun isPlayerPreferchTtsAudio(): Boolean {
    return iSimPlayerConfig.isPlayerPreferchTtsAudio
  }

  override fun perfEventEnabled(): Boolean {
    return iSimPlayerConfig.perfEventEnabled()
  }

  override fun downloadFile(
    url: String?,
    filePath: String?,
    dirName: String?,
    profileId: String?
  ) {
    // The download is fully delegated; the URL and path are not checked for null before they are
    // passed on.
    iSimPlayerConfig.downloadFile(url, filePath, dirName, profileId)
  }

  override fun getAverageSpeedInKBps(): Int {
    return iSimPlayerConfig.averageSpeedInKBps
  }

  /**
   * A null session config from the wrapped object is returned as is, unlike the processor getters,
   * which substitute defaults.
   */
  override fun getISimPlayerPlaySessionConfig(isDashSegment: Boolean): PlaySessionConfig? {
    return iSimPlayerConfig.getISimPlayerPlaySessionConfig(isDashSegment)
  }

  override fun getPlayerConfig(
    type: PlayerConfig.Type?,
    boolean2: Boolean,
    boolean3: Boolean
  ): PlayerConfig? {
    return iSimPlayerConfig.getPlayerConfig(type, boolean2, boolean3)
  }

  override fun getProperResolution(
    sourceId: String?,
    resolutionCatalog: ResolutionCatalog?
  ): IResolution? {
    return iSimPlayerConfig.getProperResolution(sourceId, resolutionCatalog)
  }

  override fun getVideoPlayAddr(
    simVideo: SimVideo?,
    type: PlayerConfig.Type?
  ): SimVideoUrlModel? {
    return iSimPlayerConfig.getVideoPlayAddr(simVideo, type)
  }

  override fun isCache(model: SimVideoUrlModel?): Boolean {
    return iSimPlayerConfig.isCache(model)
  }

  override fun isCookieSharedUrl(context: Context?, url: String?): Boolean {
    return iSimPlayerConfig.isCookieSharedUrl(context, url)
  }

  override fun isHttpsVideoUrlModel(model: SimVideoUrlModel?): Boolean {
    return iSimPlayerConfig.isHttpsVideoUrlModel(model)
  }

  override fun isPluginApplied(): Boolean {
    return iSimPlayerConfig.isPluginApplied
  }

  override fun onRecordFirstFrameTime(
    sourceId: String?,
    time: Long,
    vid: String?,
    enablePreRender: Boolean,
    enableReusePlayer: Boolean
  ) {
    // Timing callbacks pass straight through, so what is done with the recorded time is decided
    // entirely by the wrapped config.
    iSimPlayerConfig.onRecordFirstFrameTime(sourceId, time, vid, enablePreRender, enableReusePlayer)
  }

  override fun onRecordPrepareTime(
    sourceId: String?,
    time: Long,
    vid: String?,
    enablePreRender: Boolean,
    reusePlayer: Boolean
  ) {
    iSimPlayerConfig.onRecordPrepareTime(sourceId, time, vid, enablePreRender, reusePlayer)
  }

  override fun recordMiscLog(context: Context?, str: String?, jsonObject: JSONObject?) {
    iSimPlayerConfig.recordMiscLog(context, str, jsonObject)
  }

  override fun shouldPlayInBytevc1(
    simVideo: SimVideo?,
    type: PlayerConfig.Type?
  ): Boolean {
    // The codec choice is delegated without any local override or fallback.
    return iSimPlayerConfig.shouldPlayInBytevc1(simVideo, type)
  }
}
