/*
 * Measures application cold-start time. Five hooks each store System.currentTimeMillis() for one
 * stage of construction, attachBaseContext and onCreate. onWindowFocused, which
 * BcyPageMonitor.recordWindowFocus calls, turns those times into one bcy_launch_v2 duration
 * report. The differences assume the hooks run in order: construct, start and end of
 * attachBaseContext, start and end of onCreate, then focus. The fields are plain vars with no
 * synchronization. Only the first focus after onAppConstruct is reported, and only if the whole
 * span is within 10000.
 */
package com.garnomex.lib.base.monitor

import com.bytedance.common.utility.Logger
import com.bytedance.framwork.core.monitor.MonitorUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

/**
 * 冷启动时应用总耗时
 *
 * bcy_launch_v2
 *  category:
 *    total 从onAppConstruct到onWindowFocused的总时间
 *    attachBaseContextDuration attachBaseContext运行时间
 *    onCreateDuration onCreate运行时间
 *    construct2attachBaseContextDuration 从onAppConstruct到attachBaseContext开始运行的时间间隔
 *    attachBaseContext2onCreateDuration 从attachBaseContext结束到onCreate开始运行的时间间隔
 */
object LaunchMonitor {

    private const val BCY_LAUNCH_V2 = "bcy_launch_v2"
    /**
     * Stage times start at 0, and an unset one still enters the differences below; for example, a
     * missing onAppStartOnCreate makes onCreateDuration equal the raw appEndOnCreate value.
     */
    private var appConstruct: Long = 0
    private var appStartAttachBaseContext: Long = 0
    private var appEndAttachBaseContext: Long = 0
    private var appStartOnCreate: Long = 0
    private var appEndOnCreate: Long = 0

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * This is set before the total is checked, so one rejected total also blocks every later
     * report.
     */
    private var appLaunchRecorded = false

    @JvmStatic
    fun onAppConstruct() {
        // These hooks pass null as the receiver and true as the fourth argument, where the other
        // monitors pass this and false.
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                null,
                changeQuickRedirect,
                true,
                23025
            ).isSupported
        ) {
            return
        }
        // Without this call appConstruct stays 0 and onWindowFocused never reports.
        appConstruct = System.currentTimeMillis()
    }

    @JvmStatic
    fun onAppStartAttachBaseContext() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                null,
                changeQuickRedirect,
                true,
                23026
            ).isSupported
        ) {
            return
        }
        appStartAttachBaseContext = System.currentTimeMillis()
    }

    @JvmStatic
    fun onAppEndAttachBaseContext() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                null,
                changeQuickRedirect,
                true,
                23021
            ).isSupported
        ) {
            return
        }
        appEndAttachBaseContext = System.currentTimeMillis()
    }

    @JvmStatic
    fun onAppStartOnCreate() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                null,
                changeQuickRedirect,
                true,
                23022
            ).isSupported
        ) {
            return
        }
        appStartOnCreate = System.currentTimeMillis()
    }

    @JvmStatic
    fun onAppEndOnCreate() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                null,
                changeQuickRedirect,
                true,
                23024
            ).isSupported
        ) {
            return
        }
        appEndOnCreate = System.currentTimeMillis()
    }

    @JvmStatic
    fun onWindowFocused() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                null,
                changeQuickRedirect,
                true,
                23023
            ).isSupported
        ) {
            return
        }
        // appConstruct <= 0 means onAppConstruct never ran, so there is no start point to measure
        // from.
        if (appLaunchRecorded || appConstruct <= 0) {
            return
        }
        // The flag is set before total is validated, so a first focus that arrives too late ends
        // measurement for the process without a report.
        appLaunchRecorded = true
        val total = System.currentTimeMillis() - appConstruct
        // For example, construct at 1000 and focus at 12500 give a total of 11500, which is
        // dropped; a total of 0 or less, possible if the wall clock moves back, is dropped too.
        if (total <= 0 || total > 10 * 1000) {
            return
        }
        try {
            val jsonObject = JSONObject()
            //cat
            jsonObject.put("total", total)
            // Worked example: construct 1000, attachBaseContext 1050 to 1150, onCreate 1160 to
            // 1560 and focus 2000 give total 1000, attachBaseContextDuration 100, onCreateDuration
            // 400, construct2attachBaseContextDuration 50 and attachBaseContext2onCreateDuration
            // 10.
            jsonObject.put(
                "attachBaseContextDuration",
                appEndAttachBaseContext - appStartAttachBaseContext
            )
            jsonObject.put("onCreateDuration", appEndOnCreate - appStartOnCreate)
            jsonObject.put(
                "construct2attachBaseContextDuration",
                appStartAttachBaseContext - appConstruct
            )
            jsonObject.put(
                "attachBaseContext2onCreateDuration",
                appStartOnCreate - appEndAttachBaseContext
            )
            // All five values go under one BCY_LAUNCH_V2 entry; if building or sending it fails,
            // the exception is swallowed and appLaunchRecorded stays true.
            MonitorUtils.monitorDuration(BCY_LAUNCH_V2, jsonObject, null)
            if (Logger.debug()) {
                Logger.d("AppLaunch", String.format("BCY_LAUNCH_V2 %s", jsonObject))
            }
        } catch (e: Exception) {
        }
    }

}
