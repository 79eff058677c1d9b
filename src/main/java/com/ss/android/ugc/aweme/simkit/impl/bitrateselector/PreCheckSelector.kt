/*
 * Runs a first check on a video model before bitrate selection and sets retryCount to steer the
 * other hooks. CdnUrlExpireSelector goes on for 0, -3, -4 and -5, while
 * LowDeviceBitrateFilterSelector goes on only for 0. It sets -3 when dynamic bitrate is off or the
 * model is cached, -1 when there is no current stream or the model cannot be converted, -5 when
 * onPreGetProperBitrate returns true, and -4 when no backup stream remains. When every check
 * passes, retryCount is left unchanged.
 */
package com.ss.android.ugc.aweme.simkit.impl.bitrateselector

import android.util.Log
import com.ss.android.ugc.aweme.player.sdk.api.BitrateSelectHook
import com.ss.android.ugc.aweme.player.sdk.model.VideoModel2
import com.ss.android.ugc.aweme.simkit.SimKitService
import com.ss.android.ugc.playerkit.model.PlayerSettings
import com.ss.android.ugc.playerkit.util.VideoModelUtils

class PreCheckSelector : BitrateSelectHook {

    override fun onBeforeSelectHook(type: Int, index: Int, videoModel: VideoModel2?) {
        if (videoModel == null) {
            return
        }

        if (videoModel.isLooping) {
            Log.d("NativeSelect", "PreCheckSelector onBeforeSelectHook isDash")
            // A looping model with dynamic bitrate enabled returns with retryCount unchanged.
            if (PlayerSettings.getInstance().isDynamicBitrateEnable()) {
            } else {
                videoModel.retryCount = -3
            }
            return
        }

        if (videoModel.currentStream == null) {
            videoModel.retryCount = -1
            return
        }

        if (PlayerSettings.getInstance().isDynamicBitrateEnable()) {
            if (!videoModel.isCached) {
                // The model is converted, for the given index, into the item that
                // onPreGetProperBitrate checks.
                val item = VideoModelUtils.toSimVideoUrlModel(videoModel, index)

                if (item == null) {
                    Log.d("NativeSelect", "PreCheckSelector onBeforeSelectHook sourceId ${videoModel.videoId} null vm")
                    videoModel.retryCount = -1
                    return
                }

                if (SimKitService.INSTANCE().config.commonConfig.onPreGetProperBitrate(item)) {
                    Log.d("NativeSelect", "PreCheckSelector onBeforeSelectHook onPreGetProperBitrate" +
                            "sourceId ${videoModel.videoId}")
                    videoModel.retryCount = -5
                    return
                }

                val urlList = videoModel.backupStreams
                var i = 0
                // Null backup entries are removed in place. The index stays put after a removal so
                // the shifted element is checked next.
                while (urlList != null && i < urlList.size) {
                    if (urlList[i] == null) {
                        urlList.removeAt(i)
                        continue
                    }
                    i++
                }
                if (urlList == null || urlList.size == 0) {
                    Log.d("NativeSelect", "PreCheckSelector onBeforeSelectHook sourceId ${videoModel.videoId} empty urlList")
                    videoModel.retryCount = -4
                    return
                }
            } else {
                videoModel.retryCount = -3
            }
        } else {
            videoModel.retryCount = -3
        }
    }

    override fun onSelectResult(type: Int, index: Int, bitrateSelectResult: VideoModel2.StreamInfo?) {

    }
}
