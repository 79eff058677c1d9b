/*
 * Bitrate selection hook whose before, result and after callbacks all ignore their arguments and
 * do nothing, so registering it leaves selection unchanged and unobserved.
 */
package com.ss.android.ugc.aweme.video.preload.api.defaults

import com.ss.android.ugc.aweme.player.sdk.api.BitrateSelectHook
import com.ss.android.ugc.aweme.player.sdk.model.VideoModel2

object NoopBitrateSelectListener : BitrateSelectHook {
  override fun onBeforeSelectHook(position: Int, total: Int, videoModel: VideoModel2?) {
  }

  override fun onSelectResult(position: Int, total: Int, streamInfo: VideoModel2.StreamInfo?) {
  }

  override fun onAfterSelectHook(position: Int, total: Int, videoModel: VideoModel2?) {
  }
}
