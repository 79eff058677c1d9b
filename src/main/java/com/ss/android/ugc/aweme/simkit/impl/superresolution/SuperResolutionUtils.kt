/*
 * Connects player events to the super resolution strategy held in the SimKit common config. One
 * call gives back a quota slot when super resolution was open on a video whose frame rate is too
 * high, and the other forwards a battery refresh.
 */
package com.ss.android.ugc.aweme.simkit.impl.superresolution

import android.util.Log
import com.ss.android.ugc.aweme.simkit.SimKitService
import com.ss.android.ugc.aweme.simkit.model.superresolution.SuperResolutionStrategyConfig
import com.ss.android.ugc.playerkit.session.SessionManager2

object SuperResolutionUtils {

    fun checkSuperResNeedMinusOncountByCloseSr(videoOriginFramesPerSecond: Int) {
        val manager = SessionManager2.getInstance()
        val session = manager.current
        // 检查当前打开的session是否有打开了超分
        if (session != null && session.isOpenSuperResolution) {
            // A failure while reading the config is printed and then ignored, and the strategy's
            // counters stay unchanged.
            try {
                val config: SuperResolutionStrategyConfig? =
                    SimKitService.INSTANCE().config.commonConfig.superResolutionStrategyConfig

                config?.run {
                    if (videoOriginFramesPerSecond > fpsThreshold) {
                        Log.d("SuperResolutionStrategy", "current video fps is  ,current fps threshold is ${this.fpsThreshold}")
                        SimKitService.INSTANCE().config.commonConfig.superResolutionStrategy?.minusOncountByCloseSr()
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * This method has no try/catch, so a throw from the config chain reaches the caller; the
     * strategy itself limits refreshes to one every five minutes.
     */
    fun doSuperResUpdateCurrentBatteryPct() {
        // 这里是否需要先判断下，手机发热状态
        SimKitService.INSTANCE().config.commonConfig.superResolutionStrategy?.updateCurrentBatteryPct()
    }
}
