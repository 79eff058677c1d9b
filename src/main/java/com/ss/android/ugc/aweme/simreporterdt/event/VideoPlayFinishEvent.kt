/*
 * Collects the details of a finished video play, plus optional extras, and reports them as one
 * JSON event named by EVENT_NAME through SimApiProvider's event sink. Fields are set directly,
 * through putExtra and putAllExtras, or through the nested Builder. reportVideoPlayFinish reads
 * the fields only when the executor runs the task, so later changes may still appear in the
 * report.
 */
package com.ss.android.ugc.aweme.simreporterdt.event

import android.util.Log
import com.ss.android.ugc.aweme.simreporter.debug.DebugHelper
import com.ss.android.ugc.playerkit.simapicommon.SimApiProvider
import org.json.JSONObject

class VideoPlayFinishEvent {

  var groupId: String? = null
  var playUrl: String? = null
  var playSess: String? = null
  var playerType: String? = null
  var internetSpeed: String? = null
  /**
   * -1 marks a size or duration that was never set, and it is still sent as -1.
   */
  var preCacheSize: Long = -1
  var videoSize: Long = -1
  var vduration: Long = -1
  var extras = HashMap<String, Any>()

  fun putExtra(key: String, obj: Any?): VideoPlayFinishEvent {
    // A null value is dropped rather than stored, and a key that is already present is
    // overwritten.
    obj?.let { extras[key] = it }
    return this
  }

  fun putAllExtras(map: HashMap<String, Any>?): VideoPlayFinishEvent {
    map?.keys?.forEach { key ->
      map[key]?.let { extras[key] = it }
    }
    return this
  }

  fun reportVideoPlayFinish() {
    // In debug builds a missing executor throws; otherwise the report is silently skipped.
    if (DebugHelper.isDebug2() && SimApiProvider.getExecutor() == null) {
      throw RuntimeException("SimContext.getExecutor() is null !")
    }
    SimApiProvider.getExecutor()?.execute {
      // Any exception while building or sending the event is logged and swallowed, so the caller
      // never sees it.
      try {
        val event = JSONObject()
        event.put("group_id", groupId)
        event.put("internet_speed", internetSpeed)
        event.put("pre_cache_size", preCacheSize)
        event.put("video_size", videoSize)
        event.put("play_url", playUrl)
        event.put("player_type", playerType)
        event.put("play_sess", playSess)
        event.put("vduration", vduration)
        // Extras go in after the fixed fields, so an extra keyed "group_id" replaces that field.
        for (key in extras.keys) {
          event.put(key, extras[key])
        }
        SimApiProvider.getEvent()?.onEvent(EVENT_NAME, event)
        if (DebugHelper.isDebug2()) {
          Log.d("SimDtReportService", "videoPlayFinishEvent is $event")
        }
      } catch (e: Exception) {
        Log.e("reporter_vpff", e.toString())
      }
    }
  }

  companion object {
    const val EVENT_NAME = "video_play_finish"
  }

  /**
   * Wraps a fresh event by default, or an existing one if passed, and build returns that same
   * instance.
   */
  class Builder(val event: VideoPlayFinishEvent = VideoPlayFinishEvent()) {

    fun groupId(groupId: String?) = apply {
      this.event.groupId = groupId
    }

    fun playUrl(playUrl: String?) = apply {
      this.event.playUrl = playUrl
    }

    fun playSess(playSess: String?) = apply { event.playSess = playSess }

    fun playerType(playerType: String?) = apply {
      this.event.playerType = playerType
    }

    fun internetSpeed(internetSpeed: String?) = apply {
      this.event.internetSpeed = internetSpeed
    }

    fun preCacheSize(preCacheSize: Long) = apply {
      this.event.preCacheSize = preCacheSize
    }

    fun videoSize(videoSize: Long) = apply {
      this.event.videoSize = videoSize
    }

    fun vduration(vduration: Long) = apply {
      this.event.vduration = vduration
    }

    fun extra(key: String, value: Any?) = apply {
      value?.let { this.event.extras[key] = it }
    }

    fun extras(map: HashMap<String, Any>) = apply {
      map.keys.forEach { key -> map[key]?.let { this.event.extras[key] = it } }
    }

    fun build() = event
  }
}
