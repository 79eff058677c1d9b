/*
 * Sets up the TTWebSdk web view engine once per process in two phases and routes its callbacks
 * into the app's task pools, logging, event reporting and crash reporting. initialize runs phase
 * one on the calling thread and times it: it installs a task handler, the process name, a logger
 * and per-process event listeners, picks a 64 or 32 bit ABI, and calls TTWebSdk.initTTWebView. It
 * then posts phase two to BcyHandlers.background(), which registers crash data with Npth, reports
 * the startup cost and sets the app info getter in the main process, and installs a performance
 * listener. SDK callbacks end in sendMsg, sendOldMsg or sendMsgPerformance, which forward to
 * BcyAppLog and MonitorUtils. The initialized flag is the only mutable state and stops a second
 * run.
 */
package com.garnomex.lib.net.webview

import android.content.Context
import android.os.Build
import com.garnomex.lib.base.App
import com.garnomex.lib.base.applog.BcyAppLog
import com.garnomex.lib.base.handler.BcyHandlers
import com.bytedance.common.utility.b.c
import com.bytedance.crash.CrashType
import com.bytedance.crash.Npth
import com.bytedance.framwork.core.monitor.MonitorUtils
import com.bytedance.lynx.webview.TTWebSdk
import com.bytedance.lynx.webview.b_2
import com.bytedance.lynx.webview.internal.AppInfo
import com.bytedance.lynx.webview.internal.a_2
import com.bytedance.lynx.webview.internal.d
import com.bytedance.lynx.webview.internal.f
import com.bytedance.lynx.webview.internal.m
import com.bytedance.lynx.webview.sdkadapt.Version
import com.bytedance.mira.Mira
import com.ss.android.common.util.ToolUtils
import kotlin.jvm.JvmStatic
import org.json.JSONObject
import java.util.HashMap
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * WebView 初始化管理器
 * 负责管理 TTWebView 的两阶段初始化：
 * 1. 第一阶段：初始化核心 WebView 环境
 * 2. 第二阶段（后台线程）：初始化配置、日志、Crash 上报等
 */
object WebViewInitializer {

    /**
     * Tag for every log call this object makes itself; SDK callbacks in initLogger pass their own
     * tag instead.
     */
    private const val LOG_TAG = "LYNX_TT_WEBVIEW"
    /**
     * Event name that sendMsg uses for both the SDK status callbacks and the startup report.
     */
    private const val SDK_DETAIL_EVENT = "ttwebveiw_sdk_detail"
    /**
     * Status value sent with the main-process startup report in initCategoryAndSettings.
     */
    private const val SDK_STATUS_CODE = 2

    /**
     * Read and written by initialize under the object's monitor; setInitialized(false) lets the
     * next initialize call run again.
     */
    private var initialized = false

    // region Initialization

    /**
     * 初始化 WebView 环境
     * 线程安全，多次调用只会初始化一次
     *
     * @param context 应用上下文
     */
    @JvmStatic
    @Synchronized
    fun initialize(context: Context) {
        // The flag is set before the API level check and before the try block, so a run that is
        // skipped or throws is never retried automatically.
        if (initialized) return
        initialized = true

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return

        try {
            // Start time in milliseconds; the later difference covers all of phase one, not just
            // initTTWebView.
            val b = System.currentTimeMillis()

            // 设置线程处理器
            TTWebSdk.setAppHandler(object : TTWebSdk.b {
                // Each TaskType goes to a different pool accessor on c, and any unlisted type
                // falls back to c.a().
                override fun a(r: Runnable, taskType: TTWebSdk.TaskType) {
                    try {
                        when (taskType) {
                            TTWebSdk.TaskType.Normal -> c.a().execute(r)
                            TTWebSdk.TaskType.IO -> c.e().execute(r)
                            TTWebSdk.TaskType.Background -> c.g().execute(r)
                            TTWebSdk.TaskType.Single -> c.f().execute(r)
                            else -> c.a().execute(r)
                        }
                    } catch (throwable: Throwable) {
                        // A failure while handing off the task is logged and the runnable is
                        // dropped.
                        com.bytedance.android.standard.tools.g.b.e(LOG_TAG, "postTask", throwable)
                    }
                }

                override fun a(r: Runnable, delay: Long) {
                    try {
                        // The runnable is wrapped in a TimerTask and scheduled after delay
                        // milliseconds.
                        c.c().schedule(object : TimerTask() {
                            override fun run() {
                                r.run()
                            }
                        }, delay, TimeUnit.MILLISECONDS)
                    } catch (throwable: Throwable) {
                        com.bytedance.android.standard.tools.g.b.e(LOG_TAG, "postDelayedTask", throwable)
                    }
                }

                override fun a(r: Runnable, type: TTWebSdk.ScheduleTaskType) {
                    try {
                        when (type) {
                            TTWebSdk.ScheduleTaskType.Download -> {
                                // Calls the delay overload above, so a Download task starts 30 *
                                // 1000 = 30000 ms later.
                                a(r, 30 * 1000L)
                            }

                            // Runs synchronously on whichever thread posted the task.
                            TTWebSdk.ScheduleTaskType.DexCompile -> r.run()
                            // Goes through the TaskType overload, so it lands on c.e().
                            TTWebSdk.ScheduleTaskType.PreInit -> a(r, TTWebSdk.TaskType.IO)
                            else -> {}
                        }
                    } catch (t: Throwable) {
                        com.bytedance.android.standard.tools.g.b.c(LOG_TAG, "postScheduleTask", t)
                    }
                }
            })

            // Read once and reused for both the SDK and the per-process check below.
            val currentProcessName = ToolUtils.getCurProcessName(context)

            // 设置进程名
            TTWebSdk.setRunningProcessName(currentProcessName)

            // 初始化日志
            initLogger(context)

            // 按进程初始化
            initForProcess(context, currentProcessName)

            // 设置 ABI
            val hostAbi = Mira.getHostAbi()
            // For example "arm64-v8a" contains "64" and gives "64", while "armeabi-v7a" gives
            // "32".
            if (hostAbi.contains("64")) {
                TTWebSdk.setHostAbi("64")
            } else {
                TTWebSdk.setHostAbi("32")
            }

            // 初始化 TTWebView
            TTWebSdk.initTTWebView(context)

            // Measured on the calling thread; phase two receives it as startUp.
            val cost = System.currentTimeMillis() - b

            // 第二阶段：后台线程初始化配置、日志、Crash 等
            BcyHandlers.background().post {
                // initialize returns before this runs, so callers must not assume phase two has
                // finished.
                initInBackground(context, cost)
            }
        } catch (throwable: Throwable) {
            // Any throwable in phase one is only logged; initialized stays true.
            com.bytedance.android.standard.tools.g.b.e(LOG_TAG, "[initTTWebView] error", throwable)
        }
    }

    /**
     * 后台线程初始化
     */
    private fun initInBackground(context: Context, cost: Long) {
        try {
            initCategoryAndSettings(context, cost)
        } catch (throwable: Throwable) {
            com.bytedance.android.standard.tools.g.b.e(LOG_TAG, "[initTTWebView background] error", throwable)
        }
    }

    /**
     * 按进程初始化
     * 设置事件监听器
     */
    private fun initForProcess(context: Context, currentProcessName: String?) {
        // Only currentProcessName is used below, so a null name counts as not sandboxed.
        val currentProcess = currentProcessName ?: ToolUtils.getCurProcessName(context)
        // A name such as "app:sandboxed_process0" is treated as a sandbox process.
        val isSandboxProcess = !currentProcessName.isNullOrEmpty() && currentProcessName.contains("sandboxed_process")

        // 只在主进程和沙盒进程初始化
        if (!ToolUtils.isMainProcess(context) && !isSandboxProcess) return

        // Both callbacks report twice; sendMsg first adds "status" and "sdk_update_version_code"
        // to jsonObj, so the monitor event from sendOldMsg carries those fields as well.
        b_2.a(
            context,
            object : f {
                override fun a(status: Int, jsonObj: JSONObject, json: JSONObject) {
                    // 上报新事件
                    sendMsg(SDK_DETAIL_EVENT, status, jsonObj, json)
                    // 上报旧事件
                    sendOldMsg("websdk_exception", status, jsonObj, json)
                }

                override fun b(status: Int, jsonObj: JSONObject, json: JSONObject) {
                    // 上报新事件
                    sendMsg(SDK_DETAIL_EVENT, status, jsonObj, json)
                    // 上报旧事件
                    sendOldMsg("websdk_important", status, jsonObj, json)
                }
            }
        )
    }

    /**
     * 初始化分类和设置
     */
    private fun initCategoryAndSettings(context: Context, cost: Long) {
        try {
            com.bytedance.android.standard.tools.g.b.c(LOG_TAG, "[initCategoryAndSettings] initTTWebView time:$cost")

            // 初始化 Crash 上报
            initCrashReporting(context)

            // 上报 SDK 版本和状态信息
            if (ToolUtils.isMainProcess(context)) {
                val status = JSONObject()
                status.put("UseStatus", b_2.a())
                val other = JSONObject()
                other.put("startUp", cost)
                // other gains "status" and the version code inside sendMsg, while status is passed
                // as the category and left unchanged.
                sendMsg(SDK_DETAIL_EVENT, SDK_STATUS_CODE, other, status)

                // The same status object is reused, now with startUp added, for the monitor event.
                status.put("startUp", cost)
                MonitorUtils.monitorStatusAndDuration("websdk_exception", SDK_STATUS_CODE, status, null)

                initSettings()
            }

            // 设置性能监控
            b_2.a(
                context,
                object : com.bytedance.lynx.webview.internal.c {
                    // Both maps are copied into JSONObject; any Exception from conversion or
                    // sending is swallowed, so a bad row is silently skipped.
                    override fun a(type: String, row: Map<String, Any>, switch: Map<String, Any>) {
                        try {
                            val dataMap = JSONObject(row)
                            val otherMap = JSONObject(switch)
                            sendMsgPerformance(type, dataMap, otherMap)
                        } catch (_: Exception) {
                        }
                    }
                }
            )
        } catch (throwable: Throwable) {
            com.bytedance.android.standard.tools.g.b.e(LOG_TAG, "[initCategoryAndSettings] error. ", throwable)
        }
    }

    /**
     * 初始化设置
     */
    private fun initSettings() {
        try {
            com.bytedance.android.standard.tools.g.b.c(LOG_TAG, "initSettings")
            TTWebSdk.setAppInfoGetter(object : a_2 {
                // Each call reads AppInfoProvider.INSTANCE again; a returns the full info and b
                // the minimum one.
                override fun a(): AppInfo = AppInfoProvider.INSTANCE.appInfo
                override fun b(): AppInfo = AppInfoProvider.INSTANCE.minimumAppInfo
            })
        } catch (throwable: Throwable) {
            com.bytedance.android.standard.tools.g.b.e(LOG_TAG, "[initSettings] error. ", throwable)
        }
    }

    // endregion

    // region Logger

    /**
     * 初始化日志系统
     */
    private fun initLogger(context: Context) {
        // Registered before initForProcess and initTTWebView; the three overrides forward each
        // message unchanged to g.b.e, g.b.b and g.b.c respectively.
        b_2.a(
            context,
            object : m {
                override fun a(tag: String, msg: String) {
                    com.bytedance.android.standard.tools.g.b.e(tag, msg)
                }

                override fun c(tag: String, msg: String) {
                    com.bytedance.android.standard.tools.g.b.b(tag, msg)
                }

                override fun b(tag: String, msg: String) {
                    com.bytedance.android.standard.tools.g.b.c(tag, msg)
                }
            }
        )
    }

    // endregion

    // region Crash Reporting

    /**
     * 初始化 Crash 上报
     */
    private fun initCrashReporting(context: Context) {
        // 注册 TTWebView SDK 到 Npth
        Npth.registerSdk(SDK_AID, Version.h)
        // collectCrashInfo is attached for CrashType.ALL, so every crash type gets the same data.
        Npth.addAttachUserData(::collectCrashInfo, CrashType.ALL)

        // 设置 WebView 错误日志监听器
        b_2.a(
            context,
            object : d {
                override fun a(errorMsg: String) {
                    com.bytedance.android.standard.tools.g.b.e(LOG_TAG, errorMsg)
                }
            }
        )
    }

    /**
     * 收集 Crash 信息
     */
    private fun collectCrashInfo(type: CrashType): Map<String, String> {
        // WebViewType goes in first, so an entry with the same key from b_2.f() would replace it.
        val data = HashMap<String, String>()
        data["WebViewType"] = getWebViewType()

        // Add WebView crash info
        val crashInfo: Map<String, String> = b_2.f()
        data.putAll(crashInfo)

        // Add WebView status
        data["UseStatus"] = b_2.a().toString()

        b_2.b()

        return data
    }

    /**
     * 获取 WebView 类型
     */
    @JvmStatic
    fun getWebViewType(): String {
        // Asks the SDK at each call rather than caching, so the result reflects the engine in use
        // at that moment.
        return if (TTWebSdk.isTTWebView()) {
            "TTWebView"
        } else {
            "SystemWebView"
        }
    }

    // endregion

    // region Event Sending

    /**
     * 发送埋点事件，附带状态码
     */
    private fun sendMsg(keys: String, status: Int, metric: JSONObject?, category: JSONObject?) {
        // A null metric or category becomes a fresh empty object; a non-null metric is changed in
        // place and the caller sees the added keys.
        val emptyJson = JSONObject()
        val emptyCategory = JSONObject()
        val categoryNonNull = category ?: emptyCategory
        val metricNonNull = metric ?: emptyJson
        try {
            metricNonNull.apply {
                put("status", status)
                // The version code is stored as a string, not a number.
                put("sdk_update_version_code", App.getBDUpdateVersionCode().toString())
                BcyAppLog.onEventV3(keys, com.bytedance.android.standard.tools.f.a_2.a(metricNonNull, categoryNonNull))
            }
        } catch (throwable: Throwable) {
            com.bytedance.android.standard.tools.g.b.e(LOG_TAG, "[sendMsg] error", throwable)
        }
    }

    /**
     * 发送监控事件
     */
    private fun sendOldMsg(key: String, status: Int, metric: JSONObject?, category: JSONObject?) {
        // Unlike sendMsg, this adds no fields and leaves metric untouched.
        val emptyJson = JSONObject()
        val emptyCategory = JSONObject()
        val categoryNonNull = category ?: emptyCategory
        val metricNonNull = metric ?: emptyJson
        try {
            MonitorUtils.monitorStatusAndDuration(key, status, metricNonNull, categoryNonNull)
        } catch (throwable: Throwable) {
            com.bytedance.android.standard.tools.g.b.e(LOG_TAG, "[sendOldMsg] error", throwable)
        }
    }

    /**
     * 发送性能事件
     */
    private fun sendMsgPerformance(className: String, metric: JSONObject?, category: JSONObject?) {
        try {
            // With a null metric no version code is added and null is passed on to both senders.
            metric?.apply {
                put("sdk_update_version_code", App.getBDUpdateVersionCode().toString())
            }
            val json = com.bytedance.android.standard.tools.f.a_2.a(metric, category)
            BcyAppLog.onEventV3(className, json)
            // The same metric and category go to BcyAppLog and to MonitorUtils under the className
            // as event name.
            MonitorUtils.monitorDuration(className, metric, category)
        } catch (throwable: Throwable) {
            com.bytedance.android.standard.tools.g.b.e(LOG_TAG, "[sendMsgPerformance] error", throwable)
        }
    }

    fun isInitialized(): Boolean = initialized

    /**
     * Writes the flag without the monitor that initialize holds.
     */
    fun setInitialized(value: Boolean) {
        initialized = value
    }
}

/**
 * Passed to Npth.registerSdk together with Version.h in initCrashReporting.
 */
private const val SDK_AID = 2444

// endregion
