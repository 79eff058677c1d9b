/*
 * Music retry config with a fixed retry count of three.
 */
package com.ss.android.ugc.aweme.video.preload.api.defaults

import com.ss.android.ugc.aweme.video.preload.api.MusicRetryConfig

object NoopMusicService : MusicRetryConfig {
  override fun getMusicPlayRetryCount(): Int = 3
}
