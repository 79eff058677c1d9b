/*
 * Decides whether super-resolution may be used for a video, and whether a lower bitrate may be
 * picked so super-resolution can make up the quality. It returns numeric reason codes, where 100
 * means use it. Play results reported through collectPlayTime are queued and only folded into two
 * rolling ten-video ratios when a can-use check drains the queue, so the ratios lag until the next
 * check. Those ratios, a battery level read at most every five minutes, a play counter and the
 * time of the last texture release all gate the decision against the lazily read V2 config. The
 * per-video maps written by the decision methods choose which queued results count toward each
 * ratio.
 */
package com.ss.android.ugc.aweme.simkit.impl.superresolution

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.Debug
import android.text.TextUtils
import android.util.Log
import com.ss.android.ugc.aweme.player.sdk.model.VideoModel2
import com.ss.android.ugc.aweme.simkit.ISimKitService
import com.ss.android.ugc.aweme.simkit.SimKitService
import com.ss.android.ugc.aweme.simkit.api.ISuperResolutionStrategy
import com.ss.android.ugc.aweme.simkit.model.superresolution.SuperResolutionStrategyConfigV2
import com.ss.android.ugc.aweme.video.simplayer.ISimPlayerService
import com.ss.android.ugc.playerkit.simapicommon.SimApiProvider
import com.ss.android.ugc.playerkit.simapicommon.model.SimBitRate
import java.util.Collections
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

class SuperResolutionStrategyV2 : ISuperResolutionStrategy {

    private val tag = "SrStrategyV2"

    // 电池电量，每5分钟刷新
    @Volatile
    private var batteryPct = 0.2

    /**
     * Zero until the first read, so the first updateCurrentBatteryPct call always queries the
     * battery; until then batteryPct keeps its starting value of 0.2.
     */
    @Volatile
    private var lastTimeGetBattery = 0L

    /**
     * Resolved once on first use; a missing config or common config yields null, and because lazy
     * caches that result every method keeps taking its no-config path for the life of this object.
     */
    private val srConfigV2 by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val simKitConfig = SimKitService.INSTANCE().config ?: return@lazy null
        return@lazy simKitConfig.commonConfig?.superResolutionStrategyConfigV2
    }

    // 最近10个视频是否超分
    private val referSrCnt: LinkedList<Boolean> = LinkedList()

    // 异步更新视频播放时长
    private val pendingPlayTimeMsgList: Queue<PendingPlayTimeMsg> =
        ConcurrentLinkedQueue<PendingPlayTimeMsg>()

    // 当前超分比例
    @Volatile
    private var currentPercent = 0.0f

    // 记录视频播放数量
    @Volatile
    private var playCnt = 0

    // 最后一次调用释放texture的时间
    @Volatile
    private var lastReleaseTextureTime = 0L

    // 记录视频号是否打开超分
    private val openSrIdSet: MutableMap<String, Boolean> = Collections.synchronizedMap(object :
        LinkedHashMap<String, Boolean>() {
        // Runs after each insertion and uses insertion order, so the map keeps at most 200 ids and
        // drops the oldest inserted first; updatePlayTime then ignores play results for evicted
        // ids.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Boolean?>?): Boolean {
            return size > 200
        }
    })

    /**
     * Guards referSrCnt and the currentPercent recomputation, keeping the window and the ratio
     * consistent if checks that reach updatePlayTime run on different threads.
     */
    private val srCountLock = Any()

    /**
     * Only enqueues; the result is applied when a later can-use check drains the queue. Every call
     * bumps playCnt, which drives the first-N-videos rule, even for ids whose result will later be
     * skipped.
     */
    override fun collectPlayTime(
        awemeId: String,
        isSr: Boolean,
        duration: Long,
        srFailReason: Int
    ) {
        srConfigV2 ?: return
        pendingPlayTimeMsgList.add(PendingPlayTimeMsg(awemeId, isSr, duration, srFailReason))
        playCnt++
    }

    // 异步更新
    private fun updatePlayTime() {
        // Drains until poll returns null; skipped messages are consumed too, so a result for an id
        // without a recorded decision is dropped rather than retried.
        while (true) {
            // 取出元素
            val pendingPlayTimeMsg = pendingPlayTimeMsgList.poll() ?: break
            val awemeId = pendingPlayTimeMsg.awemeId
            // Only videos that reached the force or ratio decision in
            // calculateCanUseSuperResolution have an entry, true or false, so results of videos
            // rejected earlier by resolution, duration or battery rules never move the ratio.
            if (openSrIdSet.containsKey(awemeId).not()) {
                Log.d(tag, "updatePlayTime pendingPlayTimeMsg $pendingPlayTimeMsg openSrIdSet not contains")
                continue
            }
            // 帧率超过31 不统计
            if (pendingPlayTimeMsg.srFailReason == -7892) {
                Log.d(tag, "updatePlayTime pendingPlayTimeMsg $pendingPlayTimeMsg fps > 31")
                continue
            }
            // offer appends at the tail and removeFirst drops the oldest, so the window holds the
            // last ten counted results. Example: ten results with three true give currentPercent
            // 0.3. Total is at least one here because an item was just added.
            synchronized(srCountLock) {
                referSrCnt.offer(pendingPlayTimeMsg.isSr)
                if (referSrCnt.size > 10) {
                    referSrCnt.removeFirst()
                }
                var srCount = 0
                var notSrCount = 0
                for (v in referSrCnt) {
                    if (v) {
                        srCount++
                    } else {
                        notSrCount++
                    }
                }
                val total = srCount + notSrCount
                if (total > 0) {
                    currentPercent = srCount * 1.0f / total
                }
                Log.d(tag, "updatePlayTime pendingPlayTimeMsg $pendingPlayTimeMsg referSrCnt $referSrCnt currentPercent $currentPercent")
            }
            // Only ids for which a lower-bitrate check stored a decision feed the second window,
            // and the value counted is that stored decision, not the message's isSr flag.
            val lowerBrSr = referLowerBrSrIdSet[pendingPlayTimeMsg.awemeId]
            if (lowerBrSr != null) {
                // Same ten-entry window arithmetic under its own lock, so the two ratios update
                // independently; with 2 of 10 true, currentLowerBrSrPercent becomes 0.2.
                synchronized(lowerBrSrCountLock) {
                    referLowerBrSrCnt.offer(lowerBrSr)
                    if (referLowerBrSrCnt.size > 10) {
                        referLowerBrSrCnt.removeFirst()
                    }
                    var lowerBrSrCount = 0
                    var notLowerBrSrCount = 0
                    for (v in referLowerBrSrCnt) {
                        if (v) {
                            lowerBrSrCount++
                        } else {
                            notLowerBrSrCount++
                        }
                    }
                    val total = notLowerBrSrCount + lowerBrSrCount
                    if (total > 0) {
                        currentLowerBrSrPercent = lowerBrSrCount * 1.0f / total
                    }
                }
            }
        }
    }

    /**
     * Reads the sticky battery broadcast by passing a null receiver, at most once every 300000 ms.
     * Example: level 45 on scale 100 gives 0.45. The timestamp advances even when no intent came
     * back, so a failed read keeps the old batteryPct and is not retried for five minutes.
     */
    override fun updateCurrentBatteryPct() {
        srConfigV2 ?: return
        if (System.currentTimeMillis() - lastTimeGetBattery >= 300000) {
            val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            val batteryStatus = SimApiProvider.getApplication().registerReceiver(null, ifilter)
            val currTimeBatteryPct = batteryStatus?.let {
                val level: Int = it.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale: Int = it.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                level / scale.toDouble()
            }
            if (null != currTimeBatteryPct) {
                batteryPct = currTimeBatteryPct
            }
            lastTimeGetBattery = System.currentTimeMillis()
            Log.d(
                tag,
                "updateCurrentBatteryPct batteryPct $batteryPct lastTimeGetBattery $lastTimeGetBattery"
            )
        }
    }

    /**
     * Trims bitRates in place so playback starts at a lower-resolution gear that super-resolution
     * can upscale when the network is too slow for the top gear, entry 0 being treated as that top
     * gear. Each decision lands in referLowerBrSrIdSet: true when gears were removed, false on any
     * rejection. A stored false makes later calls for the same id return at once, while a stored
     * true lets the check run again.
     */
    override fun checkCanUseLowerBitrateSR(
        awemeId: String?,
        isDash: Boolean,
        duration: Long,
        aspectRatio: Float,
        bitRates: MutableList<SimBitRate>?
    ) {
        Log.d(tag, "considerBitrate originBitrateSelect")
        if (srConfigV2 == null || !srConfigV2!!.considerBitrate) {
            Log.d(tag, "considerBitrate false")
            return
        }
        if (TextUtils.isEmpty(awemeId)) {
            Log.d(tag, "considerBitrate, awemeId is null")
            return
        }
        if (bitRates == null || bitRates.size < 2) {
            Log.d(tag, "considerBitrate, $awemeId no bitrates")
            return
        }
        // A null entry means no decision yet; only an explicit false short-circuits.
        if (referLowerBrSrIdSet[awemeId] == false) {
            Log.d(tag, "considerBitrate, $awemeId close sr with lower bitrate before")
            return
        }
        // 降档目标分辨率
        val targetResolution = SuperResolutionStrategyConfigV2.getDecreasedTargetResolution(
            srConfigV2, bitRates[0].qualityType,
            bitRates[0].gearName
        )
        // 选档的分辨率
        val maxResolution = SuperResolutionStrategyConfigV2.getResolution(bitRates[0].qualityType, bitRates[0].gearName)
        // Zero means the config offers no lower target for the top gear's resolution.
        if (targetResolution == 0) {
            referLowerBrSrIdSet[awemeId!!] = false
            Log.d(
                tag,
                "considerBitrate, $awemeId cannot find target resolution, max bitrate resolution $maxResolution"
            )
            return
        }
        // 当前网速
        val speed = ISimKitService.get().speedInKBps
        // A non-positive speed is treated as unknown and rejects lowering for this id.
        if (speed <= 0) {
            referLowerBrSrIdSet[awemeId!!] = false
            Log.d(tag, "considerBitrate, $awemeId illegal net speed")
            return
        }
        // Thresholds are keyed by the top gear's resolution; a missing map or entry rejects
        // lowering.
        if (srConfigV2!!.decreaseResolutionNetSpeedThreshold == null
            || srConfigV2!!.decreaseResolutionNetSpeedThreshold!![maxResolution] == null
        ) {
            referLowerBrSrIdSet[awemeId!!] = false
            Log.d(tag, "considerBitrate, $awemeId cannot find speed threshold for $maxResolution")
            return
        }
        Log.d(
            tag,
            "considerBitrate, $awemeId speed $speed，resolution $$maxResolution speed threshold ${srConfigV2!!.decreaseResolutionNetSpeedThreshold!![maxResolution]!!.toInt()}"
        )
        // Lowering continues only when measured speed is below the threshold: with threshold 2000,
        // a speed of 1500 goes on and 2500 stops here.
        if (speed >= srConfigV2!!.decreaseResolutionNetSpeedThreshold!![maxResolution]!!.toInt()) {
            referLowerBrSrIdSet[awemeId!!] = false
            Log.d(
                tag,
                "considerBitrate, $awemeId speed $speed, current net speed is enough for $maxResolution"
            )
            return
        }
        // 找到降档码率
        var targetBitrateIdx = -1
        // Takes the first gear after index 0 at the target resolution whose fps lies between 1 and
        // 30 inclusive; gears outside that frame-rate range are passed over.
        for (i in 1 until bitRates.size) {
            if (targetResolution == SuperResolutionStrategyConfigV2.getResolution(bitRates[i].qualityType, bitRates[i].gearName)
                && 1 <= bitRates[i].fps && 30 >= bitRates[i].fps
            ) {
                targetBitrateIdx = i
                break
            }
        }
        if (targetBitrateIdx == -1) {
            referLowerBrSrIdSet[awemeId!!] = false
            Log.d(tag, "considerBitrate, $awemeId cannot find target bitrate")
            return
        }
        // The target gear must itself pass the full rules as a non-dash stream; this call also
        // drains the play-time queue and records the id in openSrIdSet.
        if (calculateCanUseSuperResolution(
                awemeId, false, duration,
                bitRates[targetBitrateIdx].qualityType, bitRates[targetBitrateIdx].gearName,
                aspectRatio
            ) != 100
        ) {
            referLowerBrSrIdSet[awemeId!!] = false
            Log.d(tag, "considerBitrate, $awemeId close sr by sr rules")
            return
        }
        val threshold = srConfigV2!!.decreaseResolutionPercent
        Log.d(
            tag,
            "considerBitrate, $awemeId currentLowerBrSrPercent $currentLowerBrSrPercent threshold $threshold"
        )
        // Lowering is allowed only while the share of the last ten counted videos that used it
        // stays below the configured percent: 0.2 against 0.3 lowers, 0.3 against 0.3 does not.
        if (currentLowerBrSrPercent < srConfigV2!!.decreaseResolutionPercent) {
            // 降档
            // 删除高分辨率码率
            for (i in 0 until targetBitrateIdx) {
                bitRates.removeAt(0)
            }
            Log.d(tag, "considerBitrate, $awemeId delete bitrates until $targetResolution")
            referLowerBrSrIdSet[awemeId!!] = true
        } else {
            referLowerBrSrIdSet[awemeId!!] = false
        }
    }

    /**
     * Mirrors checkCanUseLowerBitrateSR for native gear selection, deriving resolution from each
     * stream's height and codec name instead of quality type and gear name. The checks, returns
     * and map updates are otherwise identical, so a change to one usually belongs in both.
     */
    override fun checkCanUseLowerBitrateSRForNativeSelect(
        awemeId: String?,
        isDash: Boolean,
        duration: Long,
        aspectRatio: Float,
        bitRates: MutableList<VideoModel2.StreamInfo>?
    ) {
        Log.d(tag, "considerBitrate nativeBitrateSelect")
        if (srConfigV2 == null || !srConfigV2!!.considerBitrate) {
            Log.d(tag, "considerBitrate false")
            return
        }
        if (TextUtils.isEmpty(awemeId)) {
            Log.d(tag, "considerBitrate, awemeId is null")
            return
        }
        if (bitRates == null || bitRates.size < 2) {
            Log.d(tag, "considerBitrate, $awemeId no bitrates")
            return
        }
        if (referLowerBrSrIdSet[awemeId] == false) {
            Log.d(tag, "considerBitrate, $awemeId close sr with lower bitrate before")
            return
        }
        // 降档目标分辨率
        val targetResolution = SuperResolutionStrategyConfigV2.getDecreasedTargetResolution(
            srConfigV2, bitRates[0].height, bitRates[0].codecName
        )
        // 选档的分辨率
        val maxResolution = SuperResolutionStrategyConfigV2.getResolution(bitRates[0].height, bitRates[0].codecName)
        if (targetResolution == 0) {
            referLowerBrSrIdSet[awemeId!!] = false
            Log.d(
                tag,
                "considerBitrate, $awemeId cannot find target resolution, max bitrate resolution $maxResolution"
            )
            return
        }
        // 当前网速
        val speed = ISimKitService.get().speedInKBps
        if (speed <= 0) {
            referLowerBrSrIdSet[awemeId!!] = false
            Log.d(tag, "considerBitrate, $awemeId illegal net speed")
            return
        }
        if (srConfigV2!!.decreaseResolutionNetSpeedThreshold == null
            || srConfigV2!!.decreaseResolutionNetSpeedThreshold!![maxResolution] == null
        ) {
            referLowerBrSrIdSet[awemeId!!] = false
            Log.d(tag, "considerBitrate, $awemeId cannot find speed threshold for $maxResolution")
            return
        }
        Log.d(
            tag,
            "considerBitrate, $awemeId speed $speed，resolution $$maxResolution speed threshold ${srConfigV2!!.decreaseResolutionNetSpeedThreshold!![maxResolution]!!.toInt()}"
        )
        if (speed >= srConfigV2!!.decreaseResolutionNetSpeedThreshold!![maxResolution]!!.toInt()) {
            referLowerBrSrIdSet[awemeId!!] = false
            Log.d(
                tag,
                "considerBitrate, $awemeId speed $speed, current net speed is enough for $maxResolution"
            )
            return
        }
        // 找到降档码率
        var targetBitrateIdx = -1
        // Same search as the SimBitRate variant: the first stream after index 0 whose height and
        // codec map to the target resolution, with fps in 1..30.
        for (i in 1 until bitRates.size) {
            if (targetResolution == SuperResolutionStrategyConfigV2.getResolution(bitRates[i].height, bitRates[i].codecName)
                && 1 <= bitRates[i].fps && 30 >= bitRates[i].fps
            ) {
                targetBitrateIdx = i
                break
            }
        }
        if (targetBitrateIdx == -1) {
            referLowerBrSrIdSet[awemeId!!] = false
            Log.d(tag, "considerBitrate, $awemeId cannot find target bitrate")
            return
        }
        if (calculateCanUseSuperResolution(
                awemeId, false, duration, bitRates[targetBitrateIdx].height,
                bitRates[targetBitrateIdx].codecName, aspectRatio
            ) != 100
        ) {
            referLowerBrSrIdSet[awemeId!!] = false
            Log.d(tag, "considerBitrate, $awemeId close sr by sr rules")
            return
        }
        val threshold = srConfigV2!!.decreaseResolutionPercent
        Log.d(
            tag,
            "considerBitrate, $awemeId currentLowerBrSrPercent $currentLowerBrSrPercent threshold $threshold"
        )
        if (currentLowerBrSrPercent < srConfigV2!!.decreaseResolutionPercent) {
            // 降档
            // 删除高分辨率码率
            for (i in 0 until targetBitrateIdx) {
                bitRates.removeAt(0)
            }
            Log.d(tag, "considerBitrate, $awemeId delete bitrates until $targetResolution")
            referLowerBrSrIdSet[awemeId!!] = true
        } else {
            referLowerBrSrIdSet[awemeId!!] = false
        }
    }

    /**
     * Coarse check without video details: returns 1 without config, 19 inside the restart window
     * after a texture release, 16 for the first N plays and 6 on low battery, then 100 or 8 from
     * the ratio. Unlike calculateCanUseSuperResolution, it records nothing in openSrIdSet.
     */
    override fun canUseSuperResolution(): Int {
        if (srConfigV2 == null) {
            return 1
        }
        // The config value is multiplied by 1000 and compared with a millisecond difference, so it
        // is taken as seconds. Once the window has passed, the timestamp is cleared and later
        // calls skip this clock check until the next release.
        if (lastReleaseTextureTime > 0) {
            if (System.currentTimeMillis() - lastReleaseTextureTime < SuperResolutionStrategyConfigV2.getRestartSrTimeThreshold(
                    srConfigV2
                ) * 1000
            ) {
                Log.d(tag, "release texture render")
                return 19
            }
        }
        lastReleaseTextureTime = 0
        // Draining only after the texture gate means results collected during the restart window
        // wait until it ends.
        updatePlayTime()
        val closeSrForFirstNVideos = SuperResolutionStrategyConfigV2.closeSrForFirstNVideos(srConfigV2)
        // playCnt counts reported play results, so with N = 3 this returns 16 until three results
        // have arrived through collectPlayTime.
        if (closeSrForFirstNVideos > 0 && playCnt < closeSrForFirstNVideos) {
            Log.d(tag, "closeSrForFirstNVideos $closeSrForFirstNVideos!")
            return 16
        }
        if (batteryPct < srConfigV2!!.batteryPercentThreshold) {
            Log.d(
                tag,
                "battery lower batteryPct $batteryPct threshold ${srConfigV2!!.batteryPercentThreshold} !"
            )
            return 6
        }
        // A threshold of 1 or more opens for every video regardless of the ratio; otherwise, with
        // threshold 0.5, a ratio of 0.4 opens (100) and 0.5 closes (8).
        if (srConfigV2!!.videoTimePercentThreshold >= 1) {
            Log.d(tag, "sr for all!")
            return 100
        } else if (currentPercent < srConfigV2!!.videoTimePercentThreshold) {
            Log.d(
                tag,
                "sr ratio $currentPercent < ${srConfigV2!!.videoTimePercentThreshold} open sr!"
            )
            return 100
        } else {
            Log.d(tag, "sr ratio > threshold close sr awemeId")
            return 8
        }
    }

    /**
     * Full per-video check returning a reason code, evaluated in a fixed order: config, restart
     * window, first-N plays, dash or non-dash stream rules, id, battery, ad force and finally the
     * ratio. Because the id check comes after the stream rules, an empty id can still get code 4,
     * 18, 2, 12 or 14. Only the force and ratio outcomes write openSrIdSet, which decides whether
     * this video's later play result counts.
     */
    override fun calculateCanUseSuperResolution(
        awemeId: String?,
        isDash: Boolean,
        duration: Long,
        qualityType: Int,
        gearName: String?,
        aspectRatio: Float
    ): Int {
        if (srConfigV2 == null) {
            return 1
        }
        if (lastReleaseTextureTime > 0) {
            if (System.currentTimeMillis() - lastReleaseTextureTime < SuperResolutionStrategyConfigV2.getRestartSrTimeThreshold(
                    srConfigV2
                ) * 1000
            ) {
                Log.d(tag, "release texture render awemeId $awemeId !")
                return 19
            }
        }
        lastReleaseTextureTime = 0
        updatePlayTime()
        val closeSrForFirstNVideos = SuperResolutionStrategyConfigV2.closeSrForFirstNVideos(srConfigV2)
        if (closeSrForFirstNVideos > 0 && playCnt < closeSrForFirstNVideos) {
            return 16
        }
        // Dash streams skip the resolution and upper-duration rules and only need dash enabled and
        // a long enough duration.
        if (isDash) {
            if (!SuperResolutionStrategyConfigV2.enableDashSr(srConfigV2)) {
                Log.d(tag, "dash close sr awemeId $awemeId !")
                return 4
            }
            if (!SuperResolutionStrategyConfigV2.dashAboveDurationThreshold(srConfigV2, duration)) {
                Log.d(
                    tag,
                    "dash video duration < threshold awemeId $awemeId qualityType $qualityType gearName $gearName duration $duration !"
                )
                return 18
            }
        } else {
            val resolution = SuperResolutionStrategyConfigV2.getResolution(qualityType, gearName)
            // Zero means the quality type and gear name map to no known resolution; 1080 and above
            // are never upscaled.
            if (resolution == 0 || resolution >= 1080) {
                Log.d(tag, "resolution 0 or 1080 awemeId $awemeId resolution $resolution !")
                return 2
            }
            if (!SuperResolutionStrategyConfigV2.belowDurationThreshold(srConfigV2, qualityType, gearName, duration)) {
                Log.d(
                    tag,
                    "video duration > threshold awemeId $awemeId qualityType $qualityType gearName $gearName duration $duration !"
                )
                return 12
            }
            if (!SuperResolutionStrategyConfigV2.aboveDurationThreshold(srConfigV2, qualityType, gearName, duration)) {
                Log.d(
                    tag,
                    "video duration < threshold awemeId $awemeId qualityType $qualityType gearName $gearName duration $duration !"
                )
                return 18
            }
            // An aspectRatio above 1 marks a horizontal video, which passes only when below the
            // horizontal duration threshold; all other videos pass, including a NaN ratio because
            // NaN > 1 is false.
            if (!(aspectRatio > 1) || SuperResolutionStrategyConfigV2.horizontalVideoBelowDurationThreshold(
                    srConfigV2,
                    qualityType, gearName, duration
                )
            ) {
                // do nothing
            } else {
                Log.d(
                    tag,
                    "horizontal video duration >= threshold awemeId $awemeId aspectRatio $aspectRatio qualityType $qualityType gearName $gearName duration $duration !"
                )
                return 14
            }
        }
        // TextUtils.isEmpty is true for null, so awemeId is non-null past this check and the later
        // !! uses rely on it.
        if (TextUtils.isEmpty(awemeId)) {
            Log.e(tag, "video id not valid awemeId $awemeId !")
            return 15
        }
        if (batteryPct < srConfigV2!!.batteryPercentThreshold) {
            Log.d(
                tag,
                "battery lower awemeId $awemeId batteryPct $batteryPct threshold ${srConfigV2!!.batteryPercentThreshold} !"
            )
            return 6
        }
        // Forced videos bypass the ratio rule but still count toward it, since they are marked
        // true in openSrIdSet.
        if (SuperResolutionStrategyConfigV2.adSr(srConfigV2)) {
            val forceSuperResolutionListener =
                ISimKitService.get().config.commonConfig.forceSuperResolutionListener
            if (forceSuperResolutionListener != null && forceSuperResolutionListener.isForceSr(
                    awemeId
                )
            ) {
                Log.d(tag, "force sr $awemeId !")
                openSrIdSet[awemeId!!] = true
                return 100
            }
        }
        if (srConfigV2!!.videoTimePercentThreshold >= 1) {
            Log.d(tag, "sr for all $awemeId !")
            openSrIdSet[awemeId!!] = true
            return 100
        } else if (currentPercent < srConfigV2!!.videoTimePercentThreshold) {
            Log.d(
                tag,
                "sr ratio $currentPercent < ${srConfigV2!!.videoTimePercentThreshold} open sr awemeId $awemeId !"
            )
            openSrIdSet[awemeId!!] = true
            return 100
        } else {
            // Storing false still admits this video's play result, so closed videos pull the ratio
            // down and let later videos open again.
            openSrIdSet[awemeId!!] = false
            Log.d(tag, "sr ratio > threshold close sr awemeId $awemeId ")
            return 8
        }
    }

    /**
     * Sets lastReleaseTextureTime right after the player call, so both can-use checks return 19
     * until the restart threshold passes. Memory stats are gathered only for the log lines around
     * the release.
     */
    override fun releaseTextureRender() {
        if (!SuperResolutionStrategyConfigV2.enableReleaseTexture(srConfigV2)) {
            return
        }
        Log.d(
            tag,
            "before release graphics ${getGraphicsMemInfo()} mem info ${getMemInfoStr()}"
        )
        ISimPlayerService.Companion.get().releaseTextureRender()
        lastReleaseTextureTime = System.currentTimeMillis()
        Log.d(tag, "release texture render")
        Log.d(
            tag,
            "after release graphics ${getGraphicsMemInfo()} mem info ${getMemInfoStr()}"
        )
    }

    /**
     * Asks for stats of this process alone and returns the single element of the result array.
     */
    private fun getMemInfo(): Debug.MemoryInfo? {
        val activityManager =
            SimApiProvider.getApplication().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // 获取进程ID
        val pid = android.os.Process.myPid()
        val memInfos = activityManager.getProcessMemoryInfo(intArrayOf(pid))
        return memInfos[0]
    }

    private fun getGraphicsMemInfo(): String {
        // getMemoryStat exists from API 23, so older devices log an empty string; a missing stat
        // also yields an empty string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val memInfo = getMemInfo()

            @Suppress("DEPRECATION")
            return memInfo?.getMemoryStat("summary.graphics") ?: ""
        }
        return ""
    }

    private fun getMemInfoStr(): String {
        val memInfo = getMemInfo()
        @Suppress("DEPRECATION")
        if (memInfo != null) {
            // Nine values separated by spaces in a fixed order, native, dalvik, then total, each
            // as private dirty, shared dirty and PSS, in kilobytes.
            return memInfo.nativePrivateDirty.toString() + " " + memInfo.nativeSharedDirty + " " + memInfo.nativePss + " " + memInfo.dalvikPrivateDirty + " " + memInfo.dalvikSharedDirty + " " + memInfo.dalvikPss + " " + memInfo.totalPrivateDirty + " " + memInfo.totalSharedDirty + " " + memInfo.totalPss
        }
        return ""
    }

    /**
     * One queued play result; toString serves the log lines in updatePlayTime.
     */
    private class PendingPlayTimeMsg(
        val awemeId: String,
        val isSr: Boolean,
        val duration: Long,
        val srFailReason: Int
    ) {
        override fun toString(): String {
            return "awemeId $awemeId isSr $isSr duration $duration srFailReason $srFailReason"
        }
    }

    // 记录视频是否使用了降档码率超分
    private val referLowerBrSrIdSet: MutableMap<String, Boolean> = Collections.synchronizedMap(object :
        LinkedHashMap<String, Boolean>() {
        // Same 200-entry cap by insertion order as openSrIdSet; an evicted id loses its sticky
        // false, so it can be checked again, and its later play results no longer feed the
        // lower-bitrate window.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Boolean?>?): Boolean {
            return size > 200
        }
    })

    // 最近10个视频是否使用了降档码率超分
    private val referLowerBrSrCnt: LinkedList<Boolean> = LinkedList()

    /**
     * Guards referLowerBrSrCnt and the currentLowerBrSrPercent update; only updatePlayTime changes
     * them.
     */
    private val lowerBrSrCountLock = Any()

    /**
     * Starts at 0, so before any lower-bitrate result is counted, every positive
     * decreaseResolutionPercent permits lowering.
     */
    @Volatile
    private var currentLowerBrSrPercent = 0.0f
}
