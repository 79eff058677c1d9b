/*
 * Sorts the device into a weak, improved or advanced grade from a year-class score and remote
 * settings, and reports that score once. The static methods in the companion forward to one shared
 * DeviceGradeCompanion, whose methods read and write the companion fields mLevel and mDisable.
 * Until loadConfig has parsed non-empty settings with the switch on, mDisable stays true, so
 * isWeak, isImproved, isAdvanced and disAdvanced return false. loadConfig gets the score from
 * computeDeviceScore, which calls adjustScoreForMemory and reportScoreOnce, then maps it onto a
 * grade using thresholds from the settings JSON.
 */
package com.garnomex.lib.base.framework

import android.content.Context
import com.garnomex.lib.base.sp.SPHelper
import com.bytedance.common.utility.Logger
import com.bytedance.framwork.core.monitor.MonitorUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.facebook.device.yearclass.DeviceInfo
import com.facebook.device.yearclass.YearClass
import org.json.JSONObject

@Suppress("SpellCheckingInspection", "MemberVisibilityCanBePrivate")
class DeviceGrade {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private const val MB = 1048576L
        /**
         * Only a true value here enables the grade checks. A later init with this key false or
         * missing never disables them again.
         */
        private const val KEY_SWITCH = "manage_switch"
        /**
         * These are the minimum scores for each grade. optInt yields 0 when a key is missing or
         * not a number.
         */
        private const val KEY_SCORE_WEAK = "score_min_weak"
        private const val KEY_SCORE_IMPROVED = "score_min_improved"
        private const val KEY_SCORE_ADVANCED = "score_min_advanced"

        private const val TAG = "bcy_performance"
        private const val MONITOR_DEVICE_SCORE = "bcy_device_scores"
        private const val SP_KEY_GRADE = "setting_device_grade"

        private const val GRADE_UNKNOWN = -1
        const val GRADE_WEAK = 1
        const val GRADE_IMPROVED = 2
        const val GRADE_ADVANCED = 3

        /**
         * Starts at 0, which equals none of the grade constants, so getLevel returns 0 until
         * loadConfig or setLevel assigns a level.
         */
        private var mLevel = 0
        /**
         * While true, the grade checks return false, but getLevel still returns mLevel.
         */
        private var mDisable = true

        /**
         * Its methods use the companion fields above, so any DeviceGradeCompanion instance would
         * share that state.
         */
        private val instance = DeviceGradeCompanion()

        /**
         * Runs the year-class lookup and the report on the calling thread. It can throw
         * JSONException for malformed settings, because loadConfig parses outside any try block.
         */
        @JvmStatic
        fun init(context: Context, loadSettings: String?) {
            // When PatchProxy.proxy reports isSupported, the call ends here and, where there is a
            // result, its result is returned instead. Every method in this file starts with this
            // check.
            if (PatchProxy.proxy(arrayOf(context, loadSettings), null, changeQuickRedirect, true, 22867).isSupported) {
                return
            }
            instance.loadConfig(context, loadSettings)
        }

        @JvmStatic
        val isWeak: Boolean
            get() {
                val proxy = PatchProxy.proxy(arrayOf(), null, changeQuickRedirect, true, 22869)
                if (proxy.isSupported) {
                    return proxy.result as Boolean
                }
                return instance.isWeak()
            }

        @JvmStatic
        val isImproved: Boolean
            get() {
                val proxy = PatchProxy.proxy(arrayOf(), null, changeQuickRedirect, true, 22865)
                if (proxy.isSupported) {
                    return proxy.result as Boolean
                }
                return instance.isImproved()
            }

        @JvmStatic
        val isAdvanced: Boolean
            get() {
                val proxy = PatchProxy.proxy(arrayOf(), null, changeQuickRedirect, true, 22866)
                if (proxy.isSupported) {
                    return proxy.result as Boolean
                }
                return instance.isAdvanced()
            }

        /**
         * Unlike a plain negation of isAdvanced, this is false for GRADE_UNKNOWN, for the initial
         * 0 and whenever mDisable is true.
         */
        @JvmStatic
        fun disAdvanced(): Boolean {
            val proxy = PatchProxy.proxy(arrayOf(), null, changeQuickRedirect, true, 22868)
            if (proxy.isSupported) {
                return proxy.result as Boolean
            }
            return instance.disAdvanced()
        }

        @JvmStatic
        fun getLevel(): Int {
            val proxy = PatchProxy.proxy(arrayOf(), null, changeQuickRedirect, true, 22863)
            if (proxy.isSupported) {
                return proxy.result as Int
            }
            return instance.getLevel()
        }

        /**
         * Overwrites mLevel with any int and does no range check. It leaves mDisable as is, so the
         * grade checks stay false until settings enable them.
         */
        @JvmStatic
        fun setLevel(i: Int) {
            if (PatchProxy.proxy(arrayOf(i), null, changeQuickRedirect, true, 22864).isSupported) {
                return
            }
            instance.setLevel(i)
        }
    }

    class DeviceGradeCompanion {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        fun loadConfig(context: Context, loadSettings: String?) {
            if (PatchProxy.proxy(arrayOf(context, loadSettings), this, changeQuickRedirect, false, 22859).isSupported) {
                return
            }
            // Null or empty settings leave mLevel and mDisable unchanged and skip both the score
            // computation and the report.
            if (loadSettings == null || loadSettings.isEmpty()) {
                return
            }
            Logger.i(TAG, "bcy_device_grade:$loadSettings")
            val json = JSONObject(loadSettings)
            // Only a true switch changes mDisable. The grade is still computed when it is false,
            // so getLevel reflects it.
            if (json.optBoolean(KEY_SWITCH)) {
                mDisable = false
            }
            val score = computeDeviceScore(context)

            // Thresholds are checked from the highest grade down, so the first one met wins. With
            // weak 3, improved 7 and advanced 10, a score of 9 gives GRADE_IMPROVED and -1 gives
            // GRADE_UNKNOWN. With no advanced key, any score of 0 or more gives GRADE_ADVANCED.
            mLevel = when {
                score >= json.optInt(KEY_SCORE_ADVANCED) -> GRADE_ADVANCED
                score >= json.optInt(KEY_SCORE_IMPROVED) -> GRADE_IMPROVED
                score >= json.optInt(KEY_SCORE_WEAK) -> GRADE_WEAK
                else -> GRADE_UNKNOWN
            }
        }

        // 弱设备
        fun isWeak(): Boolean {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 22862)
            if (proxy.isSupported) {
                return proxy.result as Boolean
            }
            return if (mDisable) {
                false
            } else mLevel == GRADE_WEAK
        }

        //进阶设备
        fun isImproved(): Boolean {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 22857)
            if (proxy.isSupported) {
                return proxy.result as Boolean
            }
            return if (mDisable) {
                false
            } else mLevel == GRADE_IMPROVED
        }

        // 强设备
        fun isAdvanced(): Boolean {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 22858)
            if (proxy.isSupported) {
                return proxy.result as Boolean
            }
            return if (mDisable) {
                false
            } else mLevel == GRADE_ADVANCED
        }

        // 弱设备 and 进阶设备
        fun disAdvanced(): Boolean {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 22861)
            if (proxy.isSupported) {
                return proxy.result as Boolean
            }
            return if (mDisable) {
                false
            } else mLevel == GRADE_WEAK || mLevel == GRADE_IMPROVED
        }

        fun getLevel(): Int {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 22853)
            if (proxy.isSupported) {
                return proxy.result as Int
            }
            return mLevel
        }

        fun setLevel(i: Int) {
            if (PatchProxy.proxy(arrayOf(i), this, changeQuickRedirect, false, 22855).isSupported) {
                return
            }
            mLevel = i
        }

        private fun computeDeviceScore(context: Context): Int {
            val proxy = PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 22854)
            if (proxy.isSupported) {
                return proxy.result as Int
            }
            // Each step overwrites score before the next one can throw, and any Throwable is
            // swallowed. A failure therefore returns the last value reached: -1 if YearClass.get
            // fails, the raw year if the adjustment fails, or the adjusted score if reporting
            // fails.
            var score: Int = -1
            try {
                // YearClass.get returns a year such as 2016, or -1 when it cannot tell.
                score = YearClass.get(context)
                // YearClass 为 2016 年（分数 9）时，按总内存细化分数。
                score = adjustScoreForMemory(score, context)
                // Reporting happens after adjustment, so the monitor sees the same score that the
                // thresholds use.
                reportScoreOnce(context, score)
            } catch (e: Throwable) {
            }

            return score
        }

        private fun adjustScoreForMemory(score: Int, context: Context): Int {
            val proxy = PatchProxy.proxy(arrayOf(score, context), this, changeQuickRedirect, false, 22856)
            if (proxy.isSupported) {
                return proxy.result as Int
            }
            // The year becomes a score relative to 2007: 2016 gives 9, 2013 gives 6, and an
            // unknown year of -1 gives -2008.
            var result = score - 2007
            // Only a score of 9 is refined by memory; every other score is returned as is.
            if (result != 9) {
                return result
            }

            // This is total RAM in bytes. A value of zero or less is treated as unknown and keeps
            // the score at 9.
            var totalMemoryBytes: Long = DeviceInfo.getTotalMemory(context)
            if (totalMemoryBytes <= 0) {
                return result
            }

            // Memory is bucketed in whole GiB: under 8 stays 9, 8 up to 10 gives 10, 10 up to 12
            // gives 11, 12 up to 14 gives 12, and 14 or more gives 999. For example, 11 GiB is
            // 11811160064 bytes, which fails the first two tests and passes the third, giving 11.
            result =
                when {
                    totalMemoryBytes < 8L * 1024L * 1024L * 1024L -> 9
                    totalMemoryBytes < 10L * 1024L * 1024L * 1024L -> 10
                    totalMemoryBytes < 12L * 1024L * 1024L * 1024L -> 11
                    totalMemoryBytes < 14L * 1024L * 1024L * 1024L -> 12
                    else -> 999
                }

            return result
        }

        // 上报分数
        private fun reportScoreOnce(context: Context, score: Int) {
            if (PatchProxy.proxy(arrayOf(context, score), this, changeQuickRedirect, false, 22860).isSupported) {
                return
            }
            // Reporting is skipped when the setting_device_grade flag read through SPHelper is
            // already true.
            if (SPHelper.getBoolean(context, SP_KEY_GRADE, false)) {
                // 已经上报过分数，仅上报一次
                return
            }
            // Scores of zero or below, such as -2008 from an unknown year, are neither reported
            // nor flagged, so a later call can still report. The flag is written before the
            // monitor call, so if monitorStatusRate throws, the score is not sent again.
            if (score > 0) {
                SPHelper.putBoolean(context, SP_KEY_GRADE, true)
                MonitorUtils.monitorStatusRate(MONITOR_DEVICE_SCORE, score, null)
            }
        }
    }

}
