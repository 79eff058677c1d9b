/*
 * Removes expired CDN URLs from a video model's current and backup streams before bitrate
 * selection, and after selection rewrites the current stream's URL list. Both hooks act only on a
 * non-null model that is neither looping nor hardware-decoded and whose retryCount is 0, -3, -4 or
 * -5. The before hook runs filterCdnExpiredUrl, which edits each stream's urlList in place and
 * rebuilds the current and backup streams from what survives. The after hook can force https and
 * passes URLs containing "aweme/v1/play" or "aweme/v2/play" through the common params processor.
 * Either hook sets retryCount to -1 when no usable URL remains.
 */
package com.ss.android.ugc.aweme.simkit.impl.bitrateselector

import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import com.ss.android.ugc.aweme.player.sdk.api.BitrateSelectHook
import com.ss.android.ugc.aweme.player.sdk.model.VideoModel2
import com.ss.android.ugc.aweme.player.sdk.model.VideoModel2.StreamInfo
import com.ss.android.ugc.aweme.simkit.ISimKitService
import com.ss.android.ugc.playerkit.model.PlayerSettings

class CdnUrlExpireSelector : BitrateSelectHook {

    private val NOT_CDN_URL = "aweme/v1/play"
    private val NOT_CDN_URL_V2 = "aweme/v2/play"
    /**
     * The experiment flags and timeout are read once, when the selector is built, so later config
     * changes do not reach an existing instance.
     */
    private val enableCdnUrlExpired =
        ISimKitService.get().config.simPlayerExperiment.enableCdnUrlExpiredExperiment()
    private val cdnUrlExpiredOffset =
        ISimKitService.get().config.simPlayerExperiment.cdnUrlExpiredOffset()
    private val cdnTimeoutTime =
        ISimKitService.get().config.commonConfig.defaultCDNTimeoutTime

    override fun onBeforeSelectHook(type: Int, index: Int, videoModel: VideoModel2?) {
        if (videoModel == null) {
            return
        }
        if (videoModel.isLooping) {
            Log.d("NativeSelect", "CdnUrlExpireSelector onBeforeSelectHook isDash")
            return
        }
        if (videoModel.isHardwareDecode) {
            return
        }
        if (videoModel.retryCount != 0 &&
            videoModel.retryCount != -3 &&
            videoModel.retryCount != -4 &&
            videoModel.retryCount != -5
            ) {
            return
        }
        filterCdnExpiredUrl(videoModel)
        // filterCdnExpiredUrl returns early on a null currentStream and never sets it to null, so
        // only a model that had no current stream to begin with reaches this branch.
        if (videoModel.currentStream == null) {
            Log.d("NativeSelect", "CdnUrlExpireSelector onBeforeSelectHook sourceId ${videoModel.videoId} null urlList")
            videoModel.retryCount = -1
            return
        }
    }

    private fun filterCdnExpiredUrl(videoModel: VideoModel2) {
        val expire = videoModel.startTimeMs
        // If startTimeMs > 0 and the experiment is on, startTimeMs is compared as epoch seconds
        // plus the offset; for example 1000 with offset 60 is expired once the wall clock reaches
        // second 1060.
        val isCdnExpired = if (expire > 0 && enableCdnUrlExpired) {
            System.currentTimeMillis() / 1000 >= expire + cdnUrlExpiredOffset
        } else {
            // Otherwise durationMs is treated as an elapsedRealtime reading, and the URLs expire
            // once cdnTimeoutTime milliseconds have passed since it.
            SystemClock.elapsedRealtime() - videoModel.durationMs >= cdnTimeoutTime
        }
        var urlNull = false
        // Index 0 holds the current stream and the backups follow, so currentRemoved tracks
        // whether slot 0 was emptied.
        val videoModelList = mutableListOf<StreamInfo>()
        val currentStream = videoModel.currentStream ?: return
        videoModelList.add(currentStream)
        val backupList = videoModel.backupStreams
        if (backupList != null) {
            videoModelList.addAll(backupList)
        }
        var currentRemoved = false
        var i = 0
        // After a removal the index is not advanced, so the next element, which shifts into slot
        // i, is checked next.
        while (i < videoModelList.size) {
            val urlList = videoModelList[i].urlList
            if (urlList == null || urlList.size == 0) {
                videoModelList.removeAt(i)
                if (i == 0) {
                    currentRemoved = true
                }
                continue
            }
            var j = 0
            while (j < urlList.size) {
                if (TextUtils.isEmpty(urlList[j])) {
                    urlList.removeAt(j)
                    continue
                }
                // URLs containing either play path are always kept. Any other URL is dropped only
                // when isCdnExpired is true.
                if (!urlList[j].contains(NOT_CDN_URL) && !urlList[j].contains(NOT_CDN_URL_V2)) {
                    if (isCdnExpired) {
                        urlList.removeAt(j)
                        continue
                    }
                }

                j++
            }
            if (urlList.size == 0) {
                videoModelList.removeAt(i)
                if (i == 0) {
                    currentRemoved = true
                }
                continue
            }
            i++
        }
        if (videoModelList.size == 0) {
            urlNull = true
        }
        // For example, if current A has only expired CDN URLs and backup B keeps a play URL, the
        // list becomes [B], so B becomes current and backupStreams is [B], which still includes
        // the current stream.
        if (urlNull) {
            videoModel.retryCount = -1
            return
        } else if (currentRemoved) {
            videoModel.currentStream = videoModelList[0]
            videoModel.backupStreams = videoModelList
        } else {
            // The current stream survived, so the backups become a subList view of the remaining
            // entries after index 0.
            videoModel.backupStreams = videoModelList.subList(1, videoModelList.size)
        }
    }

    override fun onAfterSelectHook(type: Int, index: Int, videoModel: VideoModel2?) {
        if (videoModel == null) {
            return
        }
        if (videoModel.isLooping) {
            Log.d("NativeSelect", "CdnUrlExpireSelector onBeforeSelectHook isDash")
            return
        }
        if (videoModel.isHardwareDecode) {
            return
        }
        if (videoModel.retryCount != 0 &&
            videoModel.retryCount != -3 &&
            videoModel.retryCount != -4 &&
            videoModel.retryCount != -5
            ) {
            return
        }

        val current = videoModel.currentStream
        val urlList = current?.urlList
        // Checks current stream's list before rewriting it. An empty or missing list ends
        // selection with -1.
        if (urlList == null || urlList.size == 0 || current == null) {
            Log.d("NativeSelect", "CdnUrlExpireSelector onBeforeSelectHook sourceId ${videoModel.videoId} null urlList")
            videoModel.retryCount = -1
            return
        }

        if (PlayerSettings.getInstance().forceHttps()) {
            for (i in urlList.indices) {
                // httpsify rewrites only URLs that start with "http" but not "https".
                urlList[i] = httpsify(urlList[i])
            }
        }

        val selectedList = ArrayList<String>()
        val service = ISimKitService.get()
        for (i in urlList.indices) {
            // Null entries are dropped from the rebuilt list.
            if (urlList[i] != null) {
                if ((urlList[i].contains(NOT_CDN_URL) || urlList[i].contains(NOT_CDN_URL_V2)) &&
                    service.config.commonConfig.commonParamsProcessor != null) {
                    // Play URLs go through processUrl only while hasAudio is false. Because
                    // hasAudio is set to true below, a second pass over the same stream adds them
                    // unchanged.
                    if (!current.hasAudio) {
                        val vItem = service.config.commonConfig.commonParamsProcessor!!.processUrl(
                            urlList[i]
                        )
                        selectedList.add(vItem)
                    } else {
                        selectedList.add(urlList[i])
                    }
                } else {
                    selectedList.add(urlList[i])
                }
            }
        }
        Log.d("NativeSelect", "CdnUrlExpireSelector onBeforeSelectHook sourceId ${videoModel.videoId} before select ${current.urlList.size}")
        current.urlList = selectedList
        Log.d("NativeSelect", "CdnUrlExpireSelector onBeforeSelectHook sourceId ${videoModel.videoId} after select ${current.urlList.size}")
        current.hasAudio = true
        // If every entry was null, the list is empty and the model is marked with -1.
        if (current.urlList.isNullOrEmpty()) {
            videoModel.retryCount = -1
        }
    }

    private fun httpsify(httpUrl: String?): String? {
        var url = httpUrl
        if (url != null && url.startsWith("http") && !url.startsWith("https")) {
            url = url.replaceFirst(Regex("http"), "https")
        }
        return url
    }
}
