/*
 * Resolves the address to play for a non-looping VideoModel2 by running chains of VideoUrlHook,
 * and writes the answer into currentStream.displayName. retryCount is used as a marker between the
 * two hook calls. onBeforeSelectHook tries three shortcuts in turn: a local path when bitrate
 * selection is skipped, a single non-http, non-mdl first URL, and the configured hook chain
 * returning such an address. Any of these sets retryCount to -2, which makes onAfterSelectHook
 * return early. Otherwise onAfterSelectHook, outside scene 2, runs the cache chain and overwrites
 * displayName. A missing URL model sets -1 in either call.
 */
package com.ss.android.ugc.aweme.simkit.impl.bitrateselector

import android.util.Log
import com.ss.android.ugc.aweme.player.sdk.api.BitrateSelectHook
import com.ss.android.ugc.aweme.player.sdk.model.VideoModel2
import com.ss.android.ugc.aweme.simkit.ISimKitService
import com.ss.android.ugc.aweme.simkit.SimKitService
import com.ss.android.ugc.aweme.simkit.impl.urlprocessor.EngineCacheUrlHook
import com.ss.android.ugc.aweme.simkit.impl.urlprocessor.VideoCacheProxyUrlHook
import com.ss.android.ugc.aweme.video.preload.IVideoPreloadManager
import com.ss.android.ugc.aweme.video.preload.VideoPreloadManagerProvider
import com.ss.android.ugc.playerkit.surface.urlhook.UrlHookChainImpl
import com.ss.android.ugc.playerkit.surface.urlhook.UrlHookRequest
import com.ss.android.ugc.playerkit.surface.urlhook.VideoUrlHook
import com.ss.android.ugc.playerkit.util.VideoModelUtils

class UrlHookSelector : BitrateSelectHook {

    /**
     * Configured hooks in their given order, followed by DEFAULT.
     */
    private val hooks = mutableListOf<VideoUrlHook>()

    /**
     * Holds exactly two hooks: one cache hook picked in init, then DEFAULT.
     */
    private val cacheUrlHook = mutableListOf<VideoUrlHook>()

    /**
     * Both lists are built once per instance from the config read at construction.
     */
    init {
        ISimKitService.get().config.commonConfig.videoUrlHooks?.let {
            hooks.addAll(it)
        }
        val preloadExperimentConfig = ISimKitService.get().config.preloaderExperiment
        if (preloadExperimentConfig.PreloadTypeExperiment() == IVideoPreloadManager.Type.VideoCache) {
            cacheUrlHook.add(
                VideoCacheProxyUrlHook(
                    VideoPreloadManagerProvider.getManager()
                )
            )
        } else {
            cacheUrlHook.add(
                EngineCacheUrlHook(
                    VideoPreloadManagerProvider.getManager(),
                    ISimKitService.get().config.commonConfig.videoUrlHookHook
                )
            )
        }
        hooks.add(VideoUrlHook.DEFAULT)
        cacheUrlHook.add(VideoUrlHook.DEFAULT)
    }

    override fun onBeforeSelectHook(scene: Int, timing: Int, videoModel: VideoModel2?) {
        if (videoModel == null) {
            return
        }
        if (videoModel.looping) {
            return
        }
        val urlModel = VideoModelUtils.toSimVideoUrlModel(videoModel, timing)
        if (urlModel == null) {
            Log.d("NativeSelect", "UrlHookSelector onBeforeSelectHook sourceId ${videoModel.videoId} null urlModel")
            // -1 marks that no URL model could be built; onAfterSelectHook repeats the same check
            // and marking.
            videoModel.retryCount = -1
            return
        }
        if (SimKitService.INSTANCE().config != null && SimKitService.INSTANCE().config.commonConfig != null) {
            val commonConfig = SimKitService.INSTANCE().config.commonConfig
            if (commonConfig.isSkipSelectBitrate(urlModel)) {
                // Only a non-empty local path takes this shortcut; otherwise control falls through
                // to the URL checks below.
                if (!commonConfig.getLocalVideoPath(urlModel).isNullOrEmpty()) {
                    Log.d("coldstartplayer", "videoUrlProcessor skip select bitrate local path ${commonConfig.getLocalVideoPath(urlModel)}")
                    videoModel.currentStream.displayName = commonConfig.getLocalVideoPath(urlModel)
                    if (commonConfig.checkIsBytevc1InCache(urlModel)) {
                        videoModel.currentStream.fps = 1
                    } else {
                        //1:bytevc1，0:非bytevc1
                        videoModel.currentStream.fps = 0
                    }
                    // -2 tells onAfterSelectHook to skip, so this displayName is kept.
                    videoModel.retryCount = -2
                    return
                }
            }
        }
        if (videoModel.currentStream != null) {
            var firstUrl = videoModel.currentStream?.urlList?.firstOrNull()
            // Applies only with no backup streams; for example, urlList ["/data/a.mp4"] makes that
            // path the displayName, while an "http..." or "mdl:..." first URL falls through to the
            // hook chain.
            if (!firstUrl.isNullOrEmpty() && videoModel.backupStreams.isNullOrEmpty()) {
                firstUrl = videoModel.currentStream.urlList[0]
                if (!firstUrl.startsWith("http") && !firstUrl.startsWith("mdl:")) {
                    videoModel.currentStream.displayName = firstUrl
                    videoModel.retryCount = -2
                    return
                }
            }
        }
        val stream = videoModel.currentStream
        // A null urlList becomes an empty array, so the hooks always receive an array.
        val request = UrlHookRequest(
            urlModel,
            stream.fileHash,
            stream.urlList?.toTypedArray() ?: emptyArray()
        )
        val chain = UrlHookChainImpl(hooks, request, 0)
        try {
            val result = chain.proceed(request)
            val cacheResult = (result?.url as? String) ?: ""
            // Only a non-empty result that is neither http nor mdl is accepted; a network URL
            // leaves the stream and retryCount untouched, so onAfterSelectHook later runs the
            // cache chain.
            if (cacheResult.isNotEmpty() && (!cacheResult.startsWith("http") && !cacheResult.startsWith("mdl:"))) {
                stream.displayName = cacheResult
                stream.supportsSeek = result.supportsSeek
                stream.mainUrl = urlModel.ratio
                videoModel.retryCount = -2
            }
            Log.d("NativeSelect", "UrlHookSelector onBeforeSelectHook sourceId ${videoModel.videoId} ${stream.displayName}")
        } catch (e: Throwable) {
            // a failing hook leaves the selection unchanged
        }
    }

    override fun onAfterSelectHook(scene: Int, timing: Int, videoModel: VideoModel2?) {
        // Scene 2 is skipped before any other check, so the cache chain never runs for it.
        if (scene == 2) {
            return
        }
        if (videoModel == null) {
            return
        }
        if (videoModel.looping) {
            return
        }
        // -2 from onBeforeSelectHook means a final address is already in displayName.
        if (videoModel.retryCount == -2) {
            return
        }
        val urlModel = VideoModelUtils.toSimVideoUrlModel(videoModel, timing)
        if (urlModel == null) {
            Log.d("NativeSelect", "UrlHookSelector onAfterSelectHook sourceId ${videoModel.videoId} null urlModel")
            videoModel.retryCount = -1
            return
        }
        val stream = videoModel.currentStream
        val request = UrlHookRequest(
            urlModel,
            stream.fileHash,
            stream.urlList?.toTypedArray() ?: emptyArray()
        )
        val cacheResult = UrlHookChainImpl(cacheUrlHook, request, 0).proceed(request)
        // displayName is overwritten unconditionally and becomes an empty string when the chain's
        // url is not a String.
        stream.displayName = (cacheResult.url as? String) ?: ""
        stream.supportsSeek = cacheResult.supportsSeek
        stream.mainUrl = urlModel.ratio
        Log.d("NativeSelect", "UrlHookSelector onAfterSelectHook sourceId ${videoModel.videoId} ${stream.displayName}")
    }

}
