/*
 * Narrows a video model's backupStreams before bitrate selection, and only when retryCount is 0
 * and the model is not looping. The low-device experiment runs first, then the optional dimension
 * filter, which converts the streams to bitrate models, filters them by videoId and converts them
 * back. Last, the backups are sorted by width, widest first, and passed to the super-resolution
 * strategy check. A null backup list sets retryCount to -4 and skips every step.
 */
package com.ss.android.ugc.aweme.simkit.impl.bitrateselector

import android.util.Log
import com.ss.android.ugc.aweme.player.sdk.api.BitrateSelectHook
import com.ss.android.ugc.aweme.player.sdk.model.VideoModel2
import com.ss.android.ugc.aweme.player.sdk.model.VideoModel2.StreamInfo
import com.ss.android.ugc.aweme.simkit.ISimKitService
import com.ss.android.ugc.aweme.simkit.model.superresolution.SuperResolutionStrategyConfigV2
import com.ss.android.ugc.playerkit.exp.PlayerExperiments

class LowDeviceBitrateFilterSelector : BitrateSelectHook {

    private val bitrateFilter = BitrateFilter()
    private val bitrateAdapterHelper = BitrateAdapterHelper()

    override fun onBeforeSelectHook(type: Int, index: Int, videoModel: VideoModel2?) {
        if (videoModel == null) {
            return
        }
        if (videoModel.isLooping) {
            Log.d("NativeSelect", "LowDeviceBitrateFilterSelector onBeforeSelectHook isDash")
            return
        }
        if (videoModel.retryCount != 0) {
            return
        }
        if (videoModel.backupStreams == null) {
            Log.d("NativeSelect", "LowDeviceBitrateFilterSelector onBeforeSelectHook null videoModelList")
            videoModel.retryCount = -4
            return
        }

        // Low devices keep only streams up to 540p when at least one qualifies
        if (PlayerExperiments.isLowDeviceBitrateLimitEnabled() && videoModel.backupStreams.size > 0) {
            Log.d("NativeSelect", "LowDeviceBitrateFilterSelector onBeforeSelectHook before ${videoModel.backupStreams.size}")
            val selectedList = mutableListOf<StreamInfo>()
            videoModel.backupStreams.forEach {
                if (SuperResolutionStrategyConfigV2.getResolution(it.height, it.codecName) <= 540) {
                    selectedList.add(it)
                    Log.d("NativeSelect", "LowDeviceBitrateFilterSelector onBeforeSelectHook include ${it.codecName}")
                } else {
                    Log.d("NativeSelect", "LowDeviceBitrateFilterSelector onBeforeSelectHook exclude ${it.codecName}")
                }
            }
            // If no stream reaches 540 or below, the original list is kept so the model is never
            // left with no backups.
            if (selectedList.size != 0) {
                videoModel.backupStreams = selectedList
            }
            Log.d("NativeSelect", "LowDeviceBitrateFilterSelector onBeforeSelectHook after ${videoModel.backupStreams.size}")
        }

        if (ISimKitService.get().config.dimensionBitrateFilterConfig?.enable() == true) {
            // The filter works on the converted bitrate list, and its result replaces
            // backupStreams.
            val bitrateModelList = bitrateAdapterHelper.toBitrate(videoModel.backupStreams)
            val filteredList = bitrateFilter.filter(bitrateModelList, videoModel.videoId)
            videoModel.backupStreams = bitrateAdapterHelper.toBitrateModel(filteredList)
        }

        ISimKitService.get().config.commonConfig.superResolutionStrategy.checkCanUseLowerBitrateSRForNativeSelect(
            videoModel.videoId,
            videoModel.isLooping,
            videoModel.playbackSpeed.toLong(),
            videoModel.volume,
            videoModel.backupStreams.apply {
                // sortWith sorts the model's own list in place, so backupStreams stays reordered
                // after the call. For example, widths 720, 1080, 540 become 1080, 720, 540.
                sortWith(Comparator { o1, o2 -> o2.width - o1.width })
            }
        )
    }

    override fun onSelectResult(type: Int, index: Int, bitrateSelectResult: VideoModel2.StreamInfo?) {

    }

}
