/*
 * Decides, after a bitrate has been chosen, whether the chosen stream gets super resolution, and
 * writes the outcome both into the VideoModel2 (prepared, currentStream.enabled) and into a
 * session found through SessionManager2. onAfterSelectHook drops null models, and drops timing 2
 * unless the V2 config considers bitrate. It then sends looping models to onAfterDashSelectHook
 * and all others to onAfterUrlSelectHook. Both paths ask the strategy only for muted models. Only
 * the non-looping path applies the two listener overrides, splash ad first and force close second,
 * so force close wins when both hold.
 */
package com.ss.android.ugc.aweme.simkit.impl.bitrateselector

import android.util.Log
import com.ss.android.ugc.aweme.player.sdk.api.BitrateSelectHook
import com.ss.android.ugc.aweme.player.sdk.model.VideoModel2
import com.ss.android.ugc.aweme.simkit.ISimKitService
import com.ss.android.ugc.playerkit.session.SessionManager2
import com.ss.android.ugc.playerkit.util.VideoModelUtils

class SuperResolutionConfigSelector : BitrateSelectHook {

    override fun onAfterSelectHook(scene: Int, timing: Int, videoModel: VideoModel2?) {
        if (videoModel == null) {
            return
        }
        val strategyConfigV2 =
            ISimKitService.get().config.commonConfig.superResolutionStrategyConfigV2
        // timing 2 is preload; it is only handled when the V2 config considers bitrate
        if (timing == 2 && (strategyConfigV2 == null || !strategyConfigV2.considerBitrate)) {
            Log.d("NativeSelect", "SuperResolutionConfigSelector onAfterSelectHook SELECT_TIMING_PRELOAD")
            return
        }
        Log.d("NativeSelect", "SuperResolutionConfigSelector onAfterSelectHook SELECT_TIMING_PLAY")
        // The looping flag alone picks the path, and the two paths look up the session
        // differently: by videoId here, by title in the URL path.
        if (videoModel.looping) {
            onAfterDashSelectHook(scene, timing, videoModel)
        } else {
            onAfterUrlSelectHook(scene, timing, videoModel)
        }
    }

    private fun onAfterDashSelectHook(scene: Int, timing: Int, videoModel: VideoModel2) {
        val strategy =
            ISimKitService.get().config.commonConfig.superResolutionStrategy
        // 1 is the fallback when the model is not muted or no strategy is configured; since only
        // 100 turns anything on, the stream is then left as it was.
        var strategyResult = 1
        if (videoModel.muted && strategy != null) {
            strategyResult =
                strategy.calculateCanUseSuperResolution(
                    videoModel.videoId,
                    true,
                    videoModel.playbackSpeed.toLong(),
                    0,
                    "",
                    1f
                )
        }
        if (strategyResult == 100) {
            videoModel.prepared = true
            videoModel.currentStream?.enabled = true
        }
        val session = SessionManager2.getInstance().getSessionBySourceId(videoModel.videoId)
        session?.apply {
            // This reports 100 whenever prepared is true, even if prepared was already set before
            // this call; for example, prepared true and a strategy result of 5 still give
            // preSuperResolution 100 and isOpenSuperResolution true.
            preSuperResolution = if (videoModel.prepared) {
                100
            } else {
                strategyResult
            }
            isOpenSuperResolution = videoModel.prepared
        }
    }

    private fun onAfterUrlSelectHook(
        scene: Int,
        timing: Int,
        videoModel: VideoModel2
    ) {
        val session = SessionManager2.getInstance().getSessionByTitle(videoModel.title)
        // The strategy is asked only on the first attempt; on retries the session keeps the
        // earlier values and only the listener overrides below can change them.
        if (videoModel.retryCount == 0) {
            val strategy =
                ISimKitService.get().config.commonConfig.superResolutionStrategy
            if (videoModel.muted && strategy != null) {
                // The strategy needs the stream's height and codec, so with no current stream it
                // is skipped and 10 is recorded instead.
                videoModel.currentStream?.let {
                    val strategyResult =
                        strategy.calculateCanUseSuperResolution(
                            videoModel.videoId,
                            false,
                            videoModel.playbackSpeed.toLong(),
                            it.height,
                            it.codecName,
                            videoModel.volume
                        )
                    session?.run {
                        isOpenSuperResolution = strategyResult == 100
                    }
                    // The raw strategy result is stored even when it is not 100, while
                    // isOpenSuperResolution above is only true for exactly 100.
                    session?.preSuperResolution = strategyResult
                    if (strategyResult == 100) {
                        it.enabled = true
                    }
                } ?: kotlin.run {
                    session?.preSuperResolution = 10
                }
            } else {
                // 9 is recorded when the model is not muted or no strategy is configured.
                session?.preSuperResolution = 9
            }
        }

        val urlModel = VideoModelUtils.toSimVideoUrlModel(videoModel, timing)
        val originalSplashAd =
            ISimKitService.get().config.commonConfig.forceSuperResolutionListener.enableSplashAdSr(
                urlModel
            )
        // The splash ad override turns super resolution on regardless of the strategy result, and
        // also clears the stream's available flag.
        if (originalSplashAd) {
            Log.d("SrStrategyV2", "original splash ad ${videoModel.videoId}")
            session?.run { isOpenSuperResolution = true }
            videoModel.prepared = true
            videoModel.currentStream?.let {
                it.enabled = true
                it.available = false
            }
            Log.d("SrStrategyV2", "original splash ad open sr ${videoModel.videoId}")
            session?.preSuperResolution = 100
        }
        val closeSuperResolution =
            ISimKitService.get().config.commonConfig.forceSuperResolutionListener.forceCloseSr(
                urlModel
            )
        // This check runs after the splash override, so it undoes it; with both listeners true,
        // the session ends with preSuperResolution 17 and prepared is false.
        if (closeSuperResolution) {
            Log.d("SuperResolutionStrategy", "force close sr!")
            session?.run { this.isOpenSuperResolution = false }
            session?.preSuperResolution = 17
            videoModel.prepared = false
            videoModel.currentStream?.let {
                it.enabled = false
            }
        }
    }
}
