/*
 * Refresh interval provider that returns the speed it is given unchanged, via passThrough. For
 * example, 500 in gives 500 out, and the result is never null.
 */
package com.ss.android.ugc.aweme.video.preload.api.defaults

import com.ss.android.ugc.aweme.video.preload.api.RefreshIntervalProvider

object NoopMlServiceSpeedModel : RefreshIntervalProvider {
  override fun getRefreshInterval(aweSpeed: Int): Int? = passThrough(aweSpeed)

  fun passThrough(preloadSpeed: Int) = preloadSpeed
}
