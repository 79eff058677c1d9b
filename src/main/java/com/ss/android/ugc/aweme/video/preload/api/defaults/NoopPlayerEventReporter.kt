/*
 * Player event reporter that accepts CDN IP and video info reports and then discards them.
 */
package com.ss.android.ugc.aweme.video.preload.api.defaults

import com.ss.android.ugc.aweme.playereventreporter.VideoInfo
import com.ss.android.ugc.aweme.video.preload.api.VideoReporter

object NoopPlayerEventReporter : VideoReporter {

  override fun reportCdnIP(sourceId: String?, remoteIp: String?) {

  }

  override fun reportUpdateVideoInfo(uniqueId: String?, videoInfo: VideoInfo?) {

  }
}
