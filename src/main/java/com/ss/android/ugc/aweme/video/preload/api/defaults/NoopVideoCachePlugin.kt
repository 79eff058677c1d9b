/*
 * Cache checker that reports nothing as cached, with or without a url.
 */
package com.ss.android.ugc.aweme.video.preload.api.defaults

import com.ss.android.ugc.aweme.video.preload.api.CacheChecker

object NoopVideoCachePlugin : CacheChecker {
  override fun isCached(): Boolean {
    return false
  }

  override fun isCached(url: String?): Boolean {
    return false
  }
}
