/*
 * Bitrate selector whose doSelect does nothing, so the given model is left exactly as it was
 * passed in.
 */
package com.ss.android.ugc.aweme.video.preload.api.defaults

import com.ss.android.ugc.aweme.player.sdk.api.BitrateSelector2
import com.ss.android.ugc.aweme.player.sdk.model.VideoModel2

object NoopBitrateSelector : BitrateSelector2 {
  override fun doSelect(position: Int, total: Int, model: VideoModel2?) {
  }
}
