/*
 * Disabled local video cache in which isEnabled and hitLocal are false for any input, and every
 * source id maps to an empty path.
 */
package com.ss.android.ugc.aweme.video.preload.api.defaults

import com.ss.android.ugc.aweme.video.preload.api.LocalVideoCache

object NoopCacheHelper : LocalVideoCache {

  override fun isEnabled(): Boolean {
    return false
  }

  override fun hitLocal(path: String?): Boolean {
    return false
  }

  override fun getVideoPath(sourceId: String?): String {
    return ""
  }
}
