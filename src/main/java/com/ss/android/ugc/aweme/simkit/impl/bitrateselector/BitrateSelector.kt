/*
 * Picks a playback bitrate for a video model and writes the choice back onto it, with one path for
 * DASH models and one for URL-list models. Both paths read the measured network speed and can fall
 * back to a remembered or configured speed when no sample exists. Then they pass the candidates to
 * the selector that SimKitService creates. The URL path can then swap the pick for another tier
 * that already has enough preloaded data. It records the speed used for each chosen url key in a
 * bounded map, and the later swap decisions read from that map. The object is a singleton, so that
 * map, its key queue and the last-speed value are shared by every call.
 */
package com.ss.android.ugc.aweme.simkit.impl.bitrateselector

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.ss.android.ugc.aweme.player.sdk.api.BitrateSelector2
import com.ss.android.ugc.aweme.player.sdk.model.IResolution
import com.ss.android.ugc.aweme.player.sdk.model.VideoModel2
import com.ss.android.ugc.aweme.simkit.ISimKitService
import com.ss.android.ugc.aweme.simkit.SimKitService
import com.ss.android.ugc.aweme.video.preload.VideoPreloadManagerProvider
import com.ss.android.ugc.lib.video.bitrate.regulator.BitrateNotMatchException
import com.ss.android.ugc.lib.video.bitrate.regulator.model.BitrateSelectResult
import com.ss.android.ugc.lib.video.bitrate.regulator.model.HitBitrate
import com.ss.android.ugc.playerkit.simapicommon.SimApiProvider
import com.ss.android.ugc.playerkit.simapicommon.model.SimBitRate
import com.ss.android.ugc.playerkit.util.VideoModelUtils
import org.json.JSONException
import org.json.JSONObject
import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * select bitrate
 */
object BitrateSelector : BitrateSelector2 {

    /**
     * Event type passed to the monitor when the selector result carries a bitrate-mismatch
     * exception or the gear config is missing.
     */
    private const val TYPE_VIDEO_BITRATE_NOT_MATCH = "video_bitrate_not_match"

    private const val BYTE_UNIT_NUMBER = 1024

    /**
     * for better bitrate switch decision making
     */
    private const val MAX_RECORD_COUNT = 50
    /**
     * Holds the speed that was in effect when a url key was last chosen. When the preload check
     * switches to a cached tier, the speed recorded for that tier's key replaces the current
     * speed.
     */
    private val speedRecordsMap = ConcurrentHashMap<String, Float>(MAX_RECORD_COUNT)
    /**
     * Keys in insertion order, used to evict the oldest map entries. Every selection appends, so
     * the same key can appear more than once.
     */
    private val speedRecordsKeys = ConcurrentLinkedQueue<String>()

    /**
     * Holds the last positive measured speed, shared by the DASH and URL paths; -1 means none has
     * been seen yet. It is read and written only when isUseLastNetworkSpeed is on.
     */
    private var sLastNetworkSpeed = -1

    /**
     * Does nothing for a null model, sends DASH models to the resolution path, and sends the rest
     * to URL selection.
     */
    override fun doSelect(selectorType: Int, selectorTiming: Int, videoModel: VideoModel2?) {
        Log.d(
            "NativeSelect",
            "doSelectUrlInternal selectorType " + selectorType + " selectorTiming " + selectorTiming + " isDash " + videoModel?.isDash
        )
        if (videoModel == null) {
            return
        }
        if (videoModel.isDash) {
            doSelectDashInternal(selectorType, selectorTiming, videoModel)
            return
        }

        // A non-DASH model with a nonzero retryCount keeps its current stream, so URL selection
        // runs only on the first attempt.
        if (videoModel.retryCount != 0) {
            return
        }

        doSelectUrlInternal(selectorType, selectorTiming, videoModel)
    }

    private fun doSelectUrlInternal(
        selectorType: Int,
        selectorTiming: Int,
        videoModel: VideoModel2?
    ) {
        // URL selection needs the rate settings to be loaded first; without them nothing is
        // changed.
        val rateSettings = RateSettingHolder.getInstance().rateSettingsResponse
        if (rateSettings == null) {
            Log.d("NativeSelect", "doSelectUrlInternal null rateSettings")
            return
        }
        if (videoModel == null) {
            Log.d("NativeSelect", "doSelectUrlInternal null videoModelWrapper")
        }
        // The conversion depends on selectorTiming; a null result stops selection.
        val vm = VideoModelUtils.toSimVideoUrlModel(videoModel, selectorTiming)
        if (vm == null) {
            Log.d("NativeSelect", "doSelectUrlInternal sourceId " + videoModel?.videoId + " null vm")
            return
        }
        val bitrateList: MutableList<SimBitRate?>? = vm.bitRate
        if (bitrateList != null) {
            // Removes null entries in place and advances the index only when an entry is kept, so
            // runs of adjacent nulls are all removed.
            var i = 0
            while (i < bitrateList.size) {
                if (bitrateList[i] == null) {
                    bitrateList.removeAt(i)
                } else {
                    i++
                }
            }
            if (bitrateList.isEmpty()) {
                Log.d("NativeSelect", "doSelectUrlInternal sourceId " + videoModel?.videoId + " empty brList")
                return
            }
            // 按码率从高到低排序的副本，仅用于下面的预加载档位比较
            val sortedBitrates = bitrateList.toTypedArray().requireNoNulls()
            // The comparator t1 - bitRate sorts high to low. For example, [500, 1200, 800] becomes
            // [1200, 800, 500], so the preload loop tries the highest tier first.
            Arrays.sort(sortedBitrates) { bitRate: SimBitRate, t1: SimBitRate -> t1.bitRate - bitRate.bitRate }
            val context = SimApiProvider.getContext() as Context
            var selectedBitrate: BitrateSelectResult? = null
            val bufferStrategy = SimKitService.INSTANCE().createVideoBitrateSelector()
            if (bufferStrategy == null) {
                Log.d("NativeSelect", "doSelectUrlInternal sourceId " + videoModel?.videoId + " null selector")
                return
            }
            // The speed is truncated to an int; a value of zero or less is treated as no
            // measurement.
            var currentSpeed = ISimKitService.get().speedCalculator.speed.toInt()
            //判断本次是否采用上一次测速结果
            if (ISimKitService.get().config.commonConfig.isUseLastNetworkSpeed) {
                // A positive sample refreshes sLastNetworkSpeed. Otherwise the remembered value is
                // used, or else the configured lastNetworkSpeed, and it is also set as the
                // calculator's default speed.
                if (currentSpeed > 0) {
                    sLastNetworkSpeed = currentSpeed
                } else {
                    currentSpeed =
                        if (sLastNetworkSpeed > 0) sLastNetworkSpeed else ISimKitService.get().config.commonConfig.lastNetworkSpeed
                    ISimKitService.get().speedCalculator.setDefaultSpeed(currentSpeed.toDouble())
                }
            }
            selectedBitrate =
                bufferStrategy.select(bitrateList, getInputMap(vm.sourceId, currentSpeed.toDouble()))
            if (selectedBitrate == null) {
                Log.d(
                    "NativeSelect",
                    "doSelectUrlInternal sourceId " + videoModel?.videoId + " null selectedBitrate"
                )
                return
            }
            // The report is sent before any preload override and uses the exception the selector
            // attached to its result.
            reportBitrateNotMatchExceptionIfNeed(selectedBitrate, vm.sourceId)
            var hitBitrate: HitBitrate? = selectedBitrate.bitrate
            if (hitBitrate != null) {
                VideoPreloadManagerProvider.getManager()?.apply {
                    val bitrateSwitchThreshold =
                        ISimKitService.get().config.commonConfig.bitrateSwitchThreshold
                    // 优先改用已有预加载缓存的其它档位：
                    // 更高码率的档位需已缓存完整，或剩余部分能及时下载完；
                    // 更低码率的档位需剩余部分能及时下载完。
                    // 及时下载完：剩余部分下载耗时 <= 已缓存部分可播放时长 * 阈值
                    for (br in sortedBitrates) {
                        // Skips the tier the selector already picked, and looks only at tiers that
                        // have some preloaded bytes.
                        if (br.bitRate != hitBitrate!!.bitRate) {
                            val preloadProgress = getPreloadedSize(br.urlKey)
                            if (preloadProgress > 0) {
                                val preloadSize = getVideoSize(br.urlKey)
                                // A tier counts as faster when the time to download its missing
                                // bytes fits within the playable time of its cached share times
                                // the threshold. For example, with size 1000, progress 400, speed
                                // 100, duration 10000 ms and threshold 2, the check is 600/100 = 6
                                // against 0.4 * 2 * 10 = 8, so it passes.
                                val isPreloadBitrateFaster =
                                    currentSpeed > 0 && preloadSize > 0L && vm.duration > 0 && (preloadSize - preloadProgress) / currentSpeed.toDouble() <= preloadProgress * bitrateSwitchThreshold / preloadSize * (vm.duration / 1000.0)
                                // A higher tier is taken if it is fully cached or passes the
                                // check; a lower tier only if it passes. Because the list is
                                // descending, the first tier that qualifies wins.
                                if (br.bitRate > hitBitrate!!.bitRate) {
                                    if (preloadProgress >= getVideoSize(br.urlKey) || isPreloadBitrateFaster) {
                                        hitBitrate = br
                                        var speed = speedRecordsMap[br.urlKey]
                                        if (speed != null) {
                                            // Uses the speed recorded when this tier's key was
                                            // chosen, so the record written below carries that
                                            // speed forward instead of the current sample.
                                            currentSpeed = speed.toInt()
                                        }
                                        break
                                    }
                                } else if (isPreloadBitrateFaster) {
                                    hitBitrate = br
                                    var speed = speedRecordsMap[br.urlKey]
                                    if (speed != null) {
                                        currentSpeed = speed.toInt()
                                    }
                                    break
                                }
                            }
                        }
                    }
                }
                val curSpeed = currentSpeed
                if (!TextUtils.isEmpty(hitBitrate!!.urlKey)) {
                    // Once the queue holds more than MAX_RECORD_COUNT keys, each new record first
                    // drops the oldest key and its map entry.
                    if (speedRecordsKeys.size > MAX_RECORD_COUNT) {
                        val key = speedRecordsKeys.poll()
                        if (!TextUtils.isEmpty(key)) {
                            speedRecordsMap.remove(key)
                        }
                    }
                    speedRecordsKeys.add(hitBitrate!!.urlKey)
                    speedRecordsMap.put(hitBitrate!!.urlKey, curSpeed.toFloat())
                }
                // Stores the possibly overridden tier in the result, attaches the result to the
                // converted model, and rebuilds the model's currentStream from it.
                selectedBitrate.bitrate = hitBitrate
                vm.hitBitrate = selectedBitrate
                if (videoModel != null) {
                    videoModel.currentStream =
                        BitrateSelectUtils.getBitrateModel(videoModel, selectedBitrate)
                }
                Log.d("NativeSelect", "doSelectUrlInternal sourceId " + vm.sourceId + "")
            }
        }
    }

    /**
     * Builds the selector input from the speed truncated to an int. It adds the per-video auto
     * bitrate set under KEY_AUTO_BITRATE_SET only when both the strategy and its result for vid
     * are non-null.
     */
    private fun getInputMap(
        vid: String?,
        currentSpeedKB: Double
    ): MutableMap<String, Any?> {
        val map = com.ss.android.ugc.lib.video.bitrate.regulator.selector.SelectInputs.Builder.newBuilder().setSpeed(
            currentSpeedKB.toInt()
        )
            .build()
        val autoBitrateSetStrategy =
            SimKitService.INSTANCE().config.commonConfig.autoBitrateSetStrategy
        if (autoBitrateSetStrategy != null) {
            val context = autoBitrateSetStrategy.getAutoBitrateSet(vid)
            if (context != null) {
                map["KEY_AUTO_BITRATE_SET"] = context
            }
        }
        return map
    }

    /**
     * Uses the selector's exception, but replaces it with code 7 when the rate settings are
     * missing. It then logs code, message and group_id (if vid is non-empty) as a common monitor
     * event. A JSON failure is only printed.
     */
    private fun reportBitrateNotMatchExceptionIfNeed(
        selectedBitrate: BitrateSelectResult?,
        vid: String?
    ) {
        try {
            var ex: BitrateNotMatchException? = selectedBitrate?.exception
            if (RateSettingHolder.getInstance().rateSettingsResponse == null) {
                ex = BitrateNotMatchException(
                    7,
                    "gear config is not init"
                )
            }
            if (ex == null) {
                return
            }
            val jsonObject = JSONObject()
            jsonObject.put("bitrate_not_match_code", ex.code)
            jsonObject.put("bitrate_not_match_msg", ex.message)
            if (!TextUtils.isEmpty(vid)) {
                jsonObject.put("group_id", vid)
            }
            ISimKitService.get().config.monitor.monitorCommonLog(
                TYPE_VIDEO_BITRATE_NOT_MATCH,
                jsonObject
            )
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun doSelectDashInternal(
        selectorType: Int,
        selectorTiming: Int,
        videoModel: VideoModel2?
    ) {
        // Maps the model's resolution catalog to SimBitRate candidates, selects one, and sets the
        // matching resolution on the model and its current stream.
        if (videoModel == null) {
            Log.d("NativeSelect", "doSelectDashInternal null videoModelWrapper")
            return
        }
        val resolutionCatalog = videoModel.resolutionCatalog
        val sourceId = videoModel.videoId
        if (resolutionCatalog == null) {
            Log.d("NativeSelect", "doSelectDashInternal sourceId $sourceId null videoModel")
            return
        }
        // Uses the same speed fallback as the URL path, so both paths update the same
        // sLastNetworkSpeed.
        var currentSpeed = ISimKitService.get().speedCalculator.speed.toInt()
        //判断本次是否采用上一次测速结果
        if (ISimKitService.get().config.commonConfig.isUseLastNetworkSpeed) {
            if (currentSpeed > 0) {
                sLastNetworkSpeed = currentSpeed
            } else {
                currentSpeed = if (sLastNetworkSpeed > 0) sLastNetworkSpeed else ISimKitService.get().config.commonConfig.lastNetworkSpeed
                ISimKitService.get().speedCalculator.setDefaultSpeed(currentSpeed.toDouble())
            }
        }
        val pairs = resolutionCatalog.resolutionList
        // resolutions and brList are filled in step, so index i in one matches index i in the
        // other. Each bitrate is the pair's second value truncated to an int.
        val resolutions = ArrayList<SimBitRate>()
        val brList: MutableList<IResolution> = ArrayList()
        if (pairs != null) {
            for (pair in pairs) {
                val bitrate = SimBitRate()
                bitrate.bitRate = (pair.second).toInt()
                resolutions.add(bitrate)
                brList.add(pair.first)
            }
        }
        if (resolutions.size == 0) {
            return
        }
        // A single tier is chosen directly, without creating a selector or reading the speed.
        val selectedBitrate: BitrateSelectResult?
        if (resolutions.size == 1) {
            // 只有一个档位时直接选中
            selectedBitrate = BitrateSelectResult()
            selectedBitrate.bitrate = resolutions[0]
        } else {
            val bufferStrategy = SimKitService.INSTANCE().createVideoBitrateSelector()
            if (bufferStrategy == null) {
                Log.d(
                    "NativeSelect",
                    "doSelectDashInternal sourceId $sourceId null selector"
                )
                return
            }
            // Unlike the URL path, this path passes only the speed: there is no auto bitrate set,
            // no mismatch report and no preload override.
            selectedBitrate = bufferStrategy.select(
                resolutions,
                com.ss.android.ugc.lib.video.bitrate.regulator.selector.SelectInputs.Builder.newBuilder()
                    .setSpeed(currentSpeed).build()
            )
        }
        if (selectedBitrate == null) {
            Log.d(
                "NativeSelect",
                "doSelectDashInternal sourceId $sourceId null selectedBitrate"
            )
            return
        }
        // indexOf finds the pick by equality in resolutions. A result of -1, or one outside
        // brList, leaves the resolution null.
        val index = resolutions.indexOf(selectedBitrate.bitrate)
        var resolution: IResolution? = null
        if (index in 0 until brList.size) {
            resolution = resolutionCatalog.selectResolution(brList[index])
            Log.d(
                "NativeSelect",
                "doSelectDashInternal sourceId $sourceId resolution $resolution"
            )
        }
        // The resolution is written even when it is null, which clears any earlier choice.
        videoModel.resolution = resolution
        //同步
        val bitrateModel = videoModel.currentStream
        // The new resolution is copied onto the current stream only if one exists.
        if (bitrateModel != null) {
            bitrateModel.resolution = videoModel.resolution
        }
    }
}
