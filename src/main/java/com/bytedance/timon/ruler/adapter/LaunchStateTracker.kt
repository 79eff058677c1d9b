/*
 * Registers named parameter getters with Ruler so rule expressions can read app state: privacy
 * agreement, basic, teen and silent modes, foreground or background status, and durations. Most
 * getters query SceneDetector each time they are evaluated, while cold_launch_duration is measured
 * from a timestamp taken when registration runs.
 */
package com.bytedance.timon.ruler.adapter

import android.os.SystemClock
import com.bytedance.ruler.Ruler
import com.bytedance.ruler.param.FunctionParamGetter
import com.bytedance.timonbase.scene.SceneDetector

object LaunchStateTracker {
    private var coldLaunchTime: Long = 0L
    private var silentStartTime: Long = 0L

    /**
     * Calling this again resets coldLaunchTime to the new call time and adds every getter again.
     */
    fun registerParamGetters() {
        // elapsedRealtime counts deep sleep and ignores wall-clock changes, so later differences
        // from it stay monotonic.
        coldLaunchTime = SystemClock.elapsedRealtime()
        silentStartTime = SystemClock.elapsedRealtime()

        Ruler.addParamGetter(FunctionParamGetter("has_agreed_privacy", Boolean::class.java) {
            return@FunctionParamGetter SceneDetector.isPrivacyAgreed()
        })

        Ruler.addParamGetter(FunctionParamGetter("is_basic_mode", Boolean::class.java) {
            return@FunctionParamGetter SceneDetector.isBasicMode()
        })

        // Rules see only the two strings "background" and "foreground", not a boolean.
        Ruler.addParamGetter(FunctionParamGetter("app_status", String::class.java) {
            return@FunctionParamGetter if (SceneDetector.isBackgroundMode()) "background" else "foreground"
        })

        // Counts from registration, not process start: registering at 5000 ms and evaluating at
        // 12000 ms gives 7000.
        Ruler.addParamGetter(FunctionParamGetter("cold_launch_duration", Long::class.java) {
            return@FunctionParamGetter SystemClock.elapsedRealtime() - coldLaunchTime
        })

        Ruler.addParamGetter(FunctionParamGetter("is_teen_mode", Boolean::class.java) {
            return@FunctionParamGetter SceneDetector.isTeenagerMode()
        })

        Ruler.addParamGetter(FunctionParamGetter("enter_background_duration", Long::class.java) {
            return@FunctionParamGetter SceneDetector.getBackgroundDuration()
        })

        Ruler.addParamGetter(FunctionParamGetter("is_silent_mode", Boolean::class.java) {
            return@FunctionParamGetter SceneDetector.isSilent()
        })

        Ruler.addParamGetter(FunctionParamGetter("silent_mode_duration", Long::class.java) {
            return@FunctionParamGetter SceneDetector.getSilentDuration()
        })

    }
}
