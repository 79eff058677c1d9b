/*
 * Answers scene queries about privacy consent, basic, teenager and old modes, background state and
 * silence, drawing on one of two sources chosen by isEnabled. When it is true, answers come from
 * the state objects and an app-state monitor, and updates go through
 * SensesUpdateBroadcastReceiver. When it is false, the host-registered callbacks and
 * backgroundReferee answer instead. init must run first: on a delayed IO task it loads config, may
 * create the silent detector, registers the receiver and seeds state from the callbacks. Each mode
 * and background query reports a "get" event before returning.
 */
package com.bytedance.timonbase.scene

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.SystemClock
import com.bytedance.timon.foundation.interfaces.ForegroundMonitor
import com.bytedance.timonbase.TimonLog
import com.bytedance.timonbase.TimonState
import com.bytedance.timonbase.report.ErrorReporter
import com.bytedance.timonbase.scene.config.ScenesConfigManager
import com.bytedance.timonbase.scene.report.ScenesReportEvent
import com.bytedance.timonbase.scene.report.SensesReporter
import com.bytedance.timonbase.scene.state.BasicModeState
import com.bytedance.timonbase.scene.state.OldModeState
import com.bytedance.timonbase.scene.state.PrivacyState
import com.bytedance.timonbase.scene.state.TeenagerModeState
import com.bytedance.timonbase.utils.TimonThreadHelper

/**
 * 场景感知
 *
 * 各状态回调若动态开关关闭则不进行回调
 */

object SceneDetector {
    private const val TAG = "ScenesDetector"

    /**
     * Host-supplied sources, read once in initDetectors to seed state and read directly by the is*
     * queries while the feature is disabled; a null callback makes the query log an error and
     * return its default.
     */
    var privacyCallback: (() -> Boolean)? = null
    var basicModeCallback: (() -> Boolean)? = null
    var teenagerModeCallback: (() -> Boolean)? = null
    var oldModeCallback: (() -> Boolean)? = null

    private var senseUpdateReceiver: SensesUpdateBroadcastReceiver? = null
    /**
     * Read only on the disabled path; init installs a ContainerBridgeModule only if none was set
     * yet.
     */
    private var backgroundReferee: ForegroundMonitor? = null

    /**
     * Stays null until the IO task runs with enableSilentDetect on, so silent queries before then
     * return their defaults.
     */
    private var silentDetector: SilentDetector? = null

    fun init(application: Application) {
        // The guard keeps a referee passed to setBackgroundReferee before init.
        if (backgroundReferee == null) {
            backgroundReferee = ContainerBridgeModule(application)
        }
        // Loading and registration run later on an IO thread, so queries made right after init
        // returns see whatever config ScenesConfigManager held before load.
        TimonThreadHelper.runOnIoDelayed {
            ScenesConfigManager.load()
            // 初始化静默检测模块
            if (ScenesConfigManager.getConfig().enableSilentDetect) {
                silentDetector = SilentDetector(ScenesConfigManager.getConfig().silentThreshold)
            }
            initDetectors(application)
        }
    }

    private fun initDetectors(application: Application) {
        // Checked after load so the loaded config decides; when disabled no receiver is registered
        // and the callbacks are not read here.
        if (!isEnabled()) {
            return
        }

        initAppStateMonitor(application, ScenesConfigManager.getConfig().appStateConfig)

        senseUpdateReceiver = SensesUpdateBroadcastReceiver(application).also {
            val filter = IntentFilter("com.bytedance.timon.base.APP_SENSE_UPDATE_ACTION")
            // From API 33 the export flag can be passed; RECEIVER_NOT_EXPORTED keeps other apps
            // from delivering this action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                application.registerReceiver(it, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                application.registerReceiver(it, filter)
            }
        }

        // Pushes each registered callback's current value into state once, after the receiver
        // exists.
        privacyCallback?.let { dispatchPrivacy(it.invoke()) }
        teenagerModeCallback?.let { dispatchTeenagerMode(it.invoke()) }
        basicModeCallback?.let { dispatchBasicMode(it.invoke()) }
        oldModeCallback?.let { dispatchOldMode(it.invoke()) }
    }

    /**
     * Reloads config and passes only the new threshold to an existing detector; if silent
     * detection was off at init, no detector is created here.
     */
    fun refreshSilentState() {
        TimonThreadHelper.runOnIoDelayed {
            ScenesConfigManager.reload()
            val silentThreshold = ScenesConfigManager.getConfig().silentThreshold
            silentDetector?.refresh(silentThreshold)
        }
    }

    /**
     * Overrides any referee set by init, on whichever thread calls it.
     */
    fun setBackgroundReferee(backgroundReferee: ForegroundMonitor) {
        this.backgroundReferee = backgroundReferee
    }

    /**
     * Clears loaded config and reports the message under code -2.
     */
    fun onError(errorMsg: String) {
        ScenesConfigManager.reset()
        ErrorReporter.report(-2, errorMsg)
    }

    /**
     * Ignored while disabled, so values sent then are not stored; queries read the callbacks
     * instead.
     */
    fun updatePrivacy(agree: Boolean) {
        if (!isEnabled()) {
            return
        }
        dispatchPrivacy(agree)
    }

    fun updateBasicMode(enabled: Boolean) {
        if (!isEnabled()) {
            return
        }
        dispatchBasicMode(enabled)
    }

    fun updateTeenagerMode(enabled: Boolean) {
        if (!isEnabled()) {
            return
        }
        dispatchTeenagerMode(enabled)
    }

    fun updateOldMode(enabled: Boolean) {
        if (!isEnabled()) {
            return
        }
        dispatchOldMode(enabled)
    }

    fun reset() {
        ScenesConfigManager.reset()
    }

    /**
     * 是否已同意隐私协议
     */
    fun isPrivacyAgreed(): Boolean {
        // Unlike the mode queries, a missing callback defaults to true here rather than false.
        val result = if (isEnabled()) {
            PrivacyState.isAgreed()
        } else {
            privacyCallback?.invoke() ?: run {
                TimonLog.e(TAG, "\u672a\u6ce8\u518c\u9690\u79c1\u534f\u8bae")
                true
            }
        }
        // Reported on every call, whichever source answered.
        SensesReporter.reportEvent(ScenesReportEvent(
            0,
            state = SensesUpdateBroadcastReceiver.toSenseState(result),
            operate = "get"
        ))
        return result
    }

    /**
     * 处于极简模式
     */
    fun isBasicMode(): Boolean {
        // Disabled with no callback gives false after logging.
        val result = if (isEnabled()) {
            BasicModeState.isEnabled()
        } else {
            basicModeCallback?.invoke() ?: run {
                TimonLog.e(TAG, "\u672a\u6ce8\u518c\u57fa\u7840\u6a21\u5f0f")
                false
            }
        }
        SensesReporter.reportEvent(ScenesReportEvent(
            2,
            state = SensesUpdateBroadcastReceiver.toSenseState(result),
            operate = "get"
        ))
        return result
    }

    /**
     * 目标设备处于青少年模式
     */
    fun isTeenagerMode(): Boolean {
        // Same two-source rule as isBasicMode, reported under code 1.
        val result = if (isEnabled()) {
            TeenagerModeState.isEnabled()
        } else {
            teenagerModeCallback?.invoke() ?: run {
                TimonLog.e(TAG, "\u672a\u6ce8\u518c\u9752\u5c11\u5e74\u6a21\u5f0f")
                false
            }
        }
        SensesReporter.reportEvent(ScenesReportEvent(
            1,
            state = SensesUpdateBroadcastReceiver.toSenseState(result),
            operate = "get"
        ))
        return result
    }

    /**
     * 处于老年模式
     */
    fun isOldMode(): Boolean {
        // Same two-source rule, reported under code 4.
        val result = if (isEnabled()) {
            OldModeState.isEnabled()
        } else {
            oldModeCallback?.invoke() ?: run {
                TimonLog.e(TAG, "\u672a\u6ce8\u518c\u8001\u5e74\u6a21\u5f0f")
                false
            }
        }
        SensesReporter.reportEvent(ScenesReportEvent(
            4,
            state = SensesUpdateBroadcastReceiver.toSenseState(result),
            operate = "get"
        ))
        return result
    }

    /**
     * 当前 App 处于后台
     */
    fun isBackgroundMode(): Boolean {
        val result = if (isEnabled()) {
            // Disabled path inverts isForeground; with no referee the answer is false.
            getAppStateMonitor().isBackground(ScenesConfigManager.getConfig().backgroundConfig)
        } else {
            backgroundReferee?.let { !it.isForeground() } ?: false
        }
        SensesReporter.reportEvent(ScenesReportEvent(
            3,
            state = SensesUpdateBroadcastReceiver.toSenseState(result),
            operate = "get"
        ))
        return result
    }

    /**
     * 当前设备处于静默状态
     */
    fun isSilent(): Boolean {
        // Depends only on enableSilentDetect, not isEnabled, and reports no event.
        return if (
            ScenesConfigManager.getConfig().enableSilentDetect
        ) {
            silentDetector?.isSilent() ?: run {
                TimonLog.e(TAG, "\u9759\u9ed8\u68c0\u6d4b\u6a21\u5757\u672a\u5b8c\u6210\u521d\u59cb\u5316")
                false
            }
        } else {
            false
        }
    }

    /**
     * 静默时长
     */
    fun getSilentDuration(): Long {
        // Returns 0 when detection is off or the detector is not yet built.
        return if (
            ScenesConfigManager.getConfig().enableSilentDetect
        ) {
            silentDetector?.silentDuration() ?: run {
                TimonLog.e(TAG, "\u9759\u9ed8\u68c0\u6d4b\u6a21\u5757\u672a\u5b8c\u6210\u521d\u59cb\u5316")
                0L
            }
        } else {
            0L
        }
    }

    /**
     * 静默类型
     */
    fun getSilentType(): Int {
        // Returns 0 when detection is off or the detector is not yet built.
        return if (
            ScenesConfigManager.getConfig().enableSilentDetect
        ) {
            silentDetector?.silentType() ?: run {
                TimonLog.e(TAG, "\u9759\u9ed8\u68c0\u6d4b\u6a21\u5757\u672a\u5b8c\u6210\u521d\u59cb\u5316")
                0
            }
        } else {
            0
        }
    }

    /**
     * 当前在后台的时长
     */
    fun getBackgroundDuration(): Long {
        return if (isEnabled()) {
            getAppStateMonitor().backgroundDuration()
        } else {
            // getDuration is used as a start time on the elapsedRealtime clock, with 0 meaning
            // none; e.g. elapsedRealtime 50000 and getDuration 20000 give 30000.
            if (backgroundReferee == null || backgroundReferee!!.getDuration() == 0L) {
                0
            } else {
                SystemClock.elapsedRealtime() - backgroundReferee!!.getDuration()
            }
        }
    }

    fun isEnabled(): Boolean {
        // Both the global report flag and the scene config flag must be true.
        return TimonState.reportEnabled && ScenesConfigManager.getConfig().enabled
    }

    /**
     * The dispatch methods do not check isEnabled; their callers do.
     */
    private fun dispatchPrivacy(agree: Boolean) {
        SensesUpdateBroadcastReceiver.updatePrivacy(agree)
    }

    private fun dispatchBasicMode(enabled: Boolean) {
        SensesUpdateBroadcastReceiver.updateBasicMode(enabled)
    }

    private fun dispatchTeenagerMode(enabled: Boolean) {
        SensesUpdateBroadcastReceiver.updateTeenagerMode(enabled)
    }

    private fun dispatchOldMode(enabled: Boolean) {
        SensesUpdateBroadcastReceiver.updateOldMode(enabled)
    }
}
