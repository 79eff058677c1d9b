/*
 * URL processor whose six methods all return null, whatever their arguments or flags, so it never
 * produces a processor, task, selected bitrate or split url list.
 * DefaultVideoPreloadConfig2.createVideoUrlProcessor returns this object, so its callers must cope
 * with null from each call.
 */
package com.ss.android.ugc.aweme.video.preload.api.defaults

import com.ss.android.ugc.playerkit.model.PlayerConfig
import com.ss.android.ugc.playerkit.model.ProcessUrlData
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel
import com.ss.android.ugc.playerkit.surface.processor.VideoUrlProcessor
import com.ss.android.ugc.playerkit.surface.result.UrlProcessResult

object NoopVideoUrlProcessor : VideoUrlProcessor {
  override fun createProcessor(
    url: SimVideoUrlModel?,
    cacheType: PlayerConfig.Type?,
    fromPreload: Boolean,
    enableNewABR: Boolean,
    isBitrateWithSizeEnabled: Boolean
  ): UrlProcessResult? {
    return null
  }

  override fun getSelectedBitrate(
    bitRate: SimVideoUrlModel?,
    cacheType: PlayerConfig.Type?,
    isFirst: Boolean
  ): ProcessUrlData? {
    return null
  }

  /**
   * The ABR flag changes nothing here, and the result is null, as in getSelectedBitrate.
   */
  override fun getSelectedBitrateWithFlag(
    bitRate: SimVideoUrlModel?,
    cacheType: PlayerConfig.Type?,
    isFirst: Boolean,
    enableNewABR: Boolean
  ): ProcessUrlData? {
    return null
  }

  /**
   * Returns null rather than an empty list, so callers cannot iterate the result without a null
   * check.
   */
  override fun splitUrls(
    urlList: Array<String>?,
    startTime: Long,
    endTime: Long
  ): MutableList<String>? {
    return null
  }


  override fun createTask(
    url: SimVideoUrlModel?,
    cacheType: PlayerConfig.Type?,
    fromPreload: Boolean
  ): UrlProcessResult? {
    return null
  }

  override fun createTaskWithFlag(
    url: SimVideoUrlModel?,
    cacheType: PlayerConfig.Type?,
    fromPreload: Boolean,
    enableNewAbr: Boolean
  ): UrlProcessResult? {
    return null
  }
}
