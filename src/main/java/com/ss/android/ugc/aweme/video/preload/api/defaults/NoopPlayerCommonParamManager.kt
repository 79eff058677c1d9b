/*
 * Common-param stub in which add2Log returns the very object it is given, null included, without
 * adding fields, and both checks report false.
 */
package com.ss.android.ugc.aweme.video.preload.api.defaults

import com.ss.android.ugc.aweme.video.preload.api.PreloadConfig

import org.json.JSONObject

object NoopPlayerCommonParamManager : PreloadConfig {
  override fun add2Log(builder: JSONObject?): JSONObject? {
    return builder
  }

  override fun isBreakResumeCheckEnabled(): Boolean {
    return false
  }

  override fun isForceRequestValidation(): Boolean {
    return false
  }

}
