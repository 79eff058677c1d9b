package com.ss.android.ugc.aweme.video.preload.api.defaults

import com.ss.android.ugc.aweme.video.preload.api.AppLog2

import org.json.JSONObject

/**
 * Adds no fields: the entry is handed back as it came.
 */
object NoopAppLog : AppLog2 {
  override fun add2Log(jsonObject: JSONObject?): JSONObject? = jsonObject
}
