/*
 * Decides per video whether super resolution may be used and returns a code: 100 when allowed,
 * otherwise a code for the first check that failed. The checks run in order: DASH, gear name,
 * duration cap, strategy config, battery level, then a rotating on/off quota.
 * updateCurrentBatteryPct refreshes the cached battery fraction, and minusOncountByCloseSr can
 * roll back the quota counters.
 */
package com.ss.android.ugc.aweme.simkit.impl.superresolution

import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.text.TextUtils
import android.util.Log
import com.ss.android.ugc.aweme.simkit.ISimKitService
import com.ss.android.ugc.aweme.simkit.SimKitService
import com.ss.android.ugc.aweme.simkit.api.ISuperResolutionStrategy
import com.ss.android.ugc.aweme.simkit.model.superresolution.SuperResolutionStrategyConfig
import com.ss.android.ugc.playerkit.simapicommon.SimApiProvider

class SuperResolutionStrategy : ISuperResolutionStrategy {

    private val tag: String = "SuperResolutionStrategy"

    private var batteryPct: Double = 0.2

    private var lastTimeGetBattery: Long = 0

    /**
     * onCount and offCount count the allowed and the rejected calls within the current quota
     * cycle.
     */
    private var onCount: Int = 0

    private var offCount: Int = 0

    override fun updateCurrentBatteryPct() {
        try {
            // Only probes the config; if reading it throws, the battery value is not refreshed.
            SimKitService.INSTANCE().config?.commonConfig?.superResolutionStrategyConfig
        } catch (e: Throwable) {
            e.printStackTrace()
            return
        }

        // 5分钟后才重新获取
        if (System.currentTimeMillis() - lastTimeGetBattery < 5 * 60 * 1000) {
            return
        }
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // Passing a null receiver returns the current sticky battery intent without registering
        // anything.
        val intent: Intent? = SimApiProvider.getApplication().registerReceiver(null, filter)
        // The fraction is level over scale, so 45 over 100 gives 0.45; with no intent, batteryPct
        // keeps its old value.
        val current = intent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val max = intent?.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        (current?.toDouble()?.div(max ?: 1))?.let {
            this.batteryPct = it
        }
        // The timestamp advances even when no intent came back, so the next attempt waits another
        // five minutes.
        lastTimeGetBattery = System.currentTimeMillis()
    }

    override fun minusOncountByCloseSr() {
        var config: SuperResolutionStrategyConfig? = null
        try {
            config = SimKitService.INSTANCE().config?.commonConfig?.superResolutionStrategyConfig
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        if (config == null) return
        // With res540pPercent 10 every call is allowed and the counters are never used, so there
        // is nothing to roll back.
        if (config.res540pPercent == 10) {
            Log.d(tag, "minusOncount ")
        } else {
            // Gives back one allowed slot. During an off run onCount equals percent, so after this
            // the next call takes the first branch, returns 100 and ends the off run early.
            this.onCount--
            Log.d(tag, "minusOncount, onCount is $onCount, offCount is $offCount ")
        }

    }

    override fun calculateCanUseSuperResolution(
        awemeId: String?,
        isDash: Boolean,
        duration: Long,
        qualityType: Int,
        gearName: String?,
        aspectRatio: Float
    ): Int {
        if (isDash) {
            Log.d(tag, "calculateCanUseSuperResolution false by is dash !")
            return 4
        }
        // Only gear names that contain 540 or 720 qualify; a null or empty name returns 2.
        if (TextUtils.isEmpty(gearName) || !(gearName!!.contains("540") || gearName.contains("720"))) {
            Log.d(
                "SuperResolutionStrategy",
                "current selected bitrate is not 540p sourceid $awemeId"
            )
            return 2
        }

        val maxDuration: Int =
            ISimKitService.get().config.simPlayerExperiment.PlayerAbSuperResolutionVideoDurationExp()
        // A maxDuration of zero or less disables this cap; otherwise a maxDuration of 60 lets
        // durations up to 60000 through.
        if (maxDuration > 0 && duration > maxDuration * 1000) {
            Log.d(tag, "calculateCanUseSuperResolution false by > threshold !")
            return 12
        }

        val config: SuperResolutionStrategyConfig? = try {
            SimKitService.INSTANCE().config?.commonConfig?.superResolutionStrategyConfig
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }

        if (config == null) {
            Log.d(
                tag,
                "calculateCanUseSuperResolution false, sourceid is $awemeId, by is control group !"
            )
            return 1
        }
        if (TextUtils.isEmpty(awemeId)) {
            Log.d(tag, "calculateCanUseSuperResolution false by aweme id is empty !")
        }

        val superResFpsThreshold = config.fpsThreshold
        // batteryThreshold is a percentage, so 30 becomes 0.3, and the initial batteryPct of 0.2
        // fails it with code 6 until a real reading arrives.
        val superResBatteryThreshold = config.batteryThreshold / 100.0
        val percent = config.res540pPercent

        if (batteryPct < superResBatteryThreshold) {
            Log.d(
                tag,
                "calculateCanUseSuperResolution false by battery = $batteryPct < $superResBatteryThreshold !"
            )
            return 6
        }
        // The counters change only past this point, so calls rejected by earlier checks do not
        // advance the quota.
        if (percent == 10) {
            Log.d(tag, "calculateCanUseSuperResolution true by exp v1 ")
            return 100
        } else {
            // For percent below 10 this runs a cycle of percent allowed calls followed by 10 minus
            // percent rejected ones. With percent 3, calls 1 to 3 return 100, calls 4 to 10 return
            // 8, and call 11 restarts the cycle with onCount at 1.
            if (this.onCount + 1 <= percent) {
                this.onCount++
                this.offCount = 0
                Log.d(
                    tag,
                    "calculateCanUseSuperResolution true by exp v2, sourceid is $awemeId, onCount is $onCount, offCount is $offCount "
                )
                return 100
            } else if (this.onCount + 1 > percent && this.offCount + 1 <= 10 - percent) {
                this.offCount++
                this.onCount = percent
                Log.d(
                    tag,
                    "calculateCanUseSuperResolution false by exp v2, sourceid is $awemeId, count > $percent, onCount is $onCount, offCount is $offCount "
                )
                return 8
            } else if (this.onCount + 1 > percent && this.offCount + 1 > 10 - percent) {
                this.offCount = 0
                this.onCount = 0
                this.onCount++
                Log.d(
                    tag,
                    "calculateCanUseSuperResolution true by exp v2, sourceid is $awemeId, onCount is $onCount, offCount is $offCount "
                )
                return 100
            }
        }

        Log.d(tag, "calculateCanUseSuperResolution false by exp v2, onCount error ")
        return 11
    }

    override fun collectPlayTime(
        awemeId: String?,
        isSr: Boolean,
        duration: Long,
        srFailReason: Int
    ) {
    }
}
