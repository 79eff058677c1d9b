/*
 * Builds the default URL processors for video, audio and subtitle playback. Each factory assembles
 * the same hook list and then wraps it, together with the common config's CDN timeout, in the
 * matching processor type. The list holds any hooks supplied in the common config first, followed
 * by exactly one cache hook chosen by the preload-type experiment. Every call re-reads the service
 * config and builds a fresh list and processor, so no state is shared between the processors it
 * returns.
 */
package com.ss.android.ugc.aweme.simkit.config

import com.ss.android.ugc.aweme.simkit.ISimKitService
import com.ss.android.ugc.aweme.simkit.impl.urlprocessor.EngineCacheUrlHook
import com.ss.android.ugc.aweme.simkit.impl.urlprocessor.VideoCacheProxyUrlHook
import com.ss.android.ugc.aweme.video.preload.IVideoPreloadManager
import com.ss.android.ugc.aweme.video.preload.VideoPreloadManagerProvider
import com.ss.android.ugc.playerkit.surface.urlprocessor.AudioUrlProcessor
import com.ss.android.ugc.playerkit.surface.urlprocessor.AudioUrlProcessorImpl
import com.ss.android.ugc.playerkit.surface.urlprocessor.SubUrlProcessor
import com.ss.android.ugc.playerkit.surface.urlprocessor.SubUrlProcessorImpl
import com.ss.android.ugc.playerkit.surface.hook.VideoUrlHook
import com.ss.android.ugc.playerkit.surface.processor.VideoUrlProcessor
import com.ss.android.ugc.playerkit.surface.urlprocessor.VideoUrlProcessorImpl

internal object ConfigUtils {

  fun createVideoUrlProcessor(): VideoUrlProcessor {
    val hooks = mutableListOf<VideoUrlHook>()
    val commonConfig = ISimKitService.get().config.commonConfig
    // A missing videoUrlHooks list is skipped rather than added, which leaves the cache hook as
    // the only entry.
    if (commonConfig.videoUrlHooks != null) {
      hooks.addAll(ISimKitService.get().config.commonConfig.videoUrlHooks)
    }

    // Only the VideoCache preload type gets the cache-proxy hook. Any other type returned by the
    // experiment falls through to the engine-cache hook, which also receives the configured
    // videoUrlHookHook.
    if (ISimKitService.get().config.preloaderExperiment.PreloadTypeExperiment() == IVideoPreloadManager.Type.VideoCache) {
      hooks.add(
        VideoCacheProxyUrlHook(
          VideoPreloadManagerProvider.getManager()
        )
      )
    } else {
      hooks.add(
        EngineCacheUrlHook(
          VideoPreloadManagerProvider.getManager(),
          ISimKitService.get().config.commonConfig.videoUrlHookHook
        )
      )
    }
    // defaultCDNTimeoutTime is handed to the processor unchanged, and no bounds are applied to it
    // here.
    return VideoUrlProcessorImpl(
      hooks,
      ISimKitService.get().config.commonConfig.defaultCDNTimeoutTime
    )
  }

  fun createAudioUrlProcessor(): AudioUrlProcessor {
    // Audio uses the same VideoUrlHook list and the same cache-hook selection as the video
    // factory; only the processor class returned at the end differs.
    val hooks = mutableListOf<VideoUrlHook>()
    val commonConfig = ISimKitService.get().config.commonConfig
    if (commonConfig.videoUrlHooks != null) {
      hooks.addAll(ISimKitService.get().config.commonConfig.videoUrlHooks)
    }

    if (ISimKitService.get().config.preloaderExperiment.PreloadTypeExperiment() == IVideoPreloadManager.Type.VideoCache) {
      hooks.add(
        VideoCacheProxyUrlHook(
          VideoPreloadManagerProvider.getManager()
        )
      )
    } else {
      hooks.add(
        EngineCacheUrlHook(
          VideoPreloadManagerProvider.getManager(),
          ISimKitService.get().config.commonConfig.videoUrlHookHook
        )
      )
    }
    return AudioUrlProcessorImpl(
      hooks,
      ISimKitService.get().config.commonConfig.defaultCDNTimeoutTime
    )
  }

  fun createSubUrlProcessor(): SubUrlProcessor {
    // Same construction as the video and audio factories, ending in a subtitle processor.
    val hooks = mutableListOf<VideoUrlHook>()
    val commonConfig = ISimKitService.get().config.commonConfig
    if (commonConfig.videoUrlHooks != null) {
      hooks.addAll(ISimKitService.get().config.commonConfig.videoUrlHooks)
    }

    if (ISimKitService.get().config.preloaderExperiment.PreloadTypeExperiment() == IVideoPreloadManager.Type.VideoCache) {
      hooks.add(
        VideoCacheProxyUrlHook(
          VideoPreloadManagerProvider.getManager()
        )
      )
    } else {
      hooks.add(
        EngineCacheUrlHook(
          VideoPreloadManagerProvider.getManager(),
          ISimKitService.get().config.commonConfig.videoUrlHookHook
        )
      )
    }
    return SubUrlProcessorImpl(
      hooks,
      ISimKitService.get().config.commonConfig.defaultCDNTimeoutTime
    )
  }
}
