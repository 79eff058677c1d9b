/*
 * Keeps an append-only list of install records in shared preferences as one JSON array. A record
 * is added whenever the update version code differs from the last one stored. The same list
 * answers first-install queries, and a launch counter in the key-value store answers first-launch
 * queries. The history and the startup-page flag load lazily into companion fields and are then
 * served from memory for the rest of the process.
 */
package com.garnomex.lib.base.install.history

import com.garnomex.lib.base.App
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.sp.SPHelper
import com.garnomex.lib.base.utils.BCYGson
import com.bytedance.common.utility.Logger
import com.google.gson.reflect.TypeToken

/**
 * 安装历史管理器
 * 记录安装历史，并提供启动页信息和启动次数相关的查询
 */
class InstallHistoryManager {

    companion object {

        private const val logTag = "InstallHistoryManager"
        private const val prefName = "pref_name_install_history"
        private const val historyKey = "key_install_history"
        private const val launchTimesKey = "kv_key_launch_times"

        // 缓存的安装历史和启动页状态，首次读取时从本地存储加载
        private var installHistory: ArrayList<InstallInfo>? = null
        private var startupPageEmpty: Boolean? = null

        @JvmStatic
        fun recordInstall() {
            val lastInfo = getLastInstallInfo()
            // Only the update version code is compared, so a repeated call on the same build adds
            // nothing.
            if (lastInfo != null && lastInfo.getUpdateVersionCode() == App.getBDUpdateVersionCode()) {
                return
            }
            val info = InstallInfo().apply {
                setUpdateVersionCode(App.getBDUpdateVersionCode())
                setVersionCode(App.getBDVersionCode())
                setChannel(App.getChannel())
                setInstallTime(System.currentTimeMillis())
            }
            saveInstallInfo(info)
        }

        @JvmStatic
        fun saveInstallInfo(installInfo: InstallInfo) {
            // The entry is added to the cached list before writing, so memory keeps it even when
            // serialization fails and only the log shows the failure.
            val history = loadInstallHistory()
            history.add(installInfo)
            try {
                val json: String = BCYGson.get().toJson(history)
                SPHelper.putString(App.context(), prefName, historyKey, json)
            } catch (e: Exception) {
                Logger.e(logTag, "Gson toJson error!")
            }
        }

        @JvmStatic
        fun loadInstallHistory(): ArrayList<InstallInfo> {
            if (installHistory == null) {
                // A missing, empty or unparseable value yields an empty list, which is then cached
                // like a real one.
                val infoJson: String? = SPHelper.getString(App.context(), prefName, historyKey, "")
                val history = try {
                    if (infoJson.isNullOrEmpty()) {
                        ArrayList<InstallInfo>()
                    } else {
                        BCYGson.get().fromJson(
                            infoJson,
                            object : TypeToken<ArrayList<InstallInfo>>() {}.type
                        ) as ArrayList<InstallInfo>
                    }
                } catch (e: Exception) {
                    ArrayList<InstallInfo>()
                }
                installHistory = history
            }
            // The cached list itself is returned, so changes made by callers, as in
            // saveInstallInfo, show up in later reads.
            return installHistory!!
        }

        @JvmStatic
        fun isStartupPageEmpty(): Boolean {
            if (startupPageEmpty == null) {
                val startupPage = SPHelper.getString(
                    App.context(),
                    "initbackurl",
                    "startup_page_infor",
                    ""
                )
                // Computed once per process; clearStartupPageInfo later writes an empty value, but
                // this cached flag is not reset.
                startupPageEmpty = startupPage.isNullOrEmpty()
            }
            return startupPageEmpty!!
        }

        @JvmStatic
        fun isFirstInstall(): Boolean {
            // True for zero or one stored record, so it holds both before and after recordInstall
            // runs on a first install.
            return loadInstallHistory().size <= 1
        }

        @JvmStatic
        fun getLastInstallInfo(): InstallInfo? {
            return loadInstallHistory().lastOrNull()
        }

        @JvmStatic
        fun isFirstLaunch(): Boolean {
            // True only when the counter is exactly 1, so incrementLaunchTimes must run once
            // before this check: the counter becomes 1 on the first launch and 2 on the second.
            return KV.defaultKV().getInt(launchTimesKey, 0) == 1
        }

        @JvmStatic
        fun incrementLaunchTimes() {
            val launchTimes = KV.defaultKV().getInt(launchTimesKey, 0)
            KV.defaultKV().put(launchTimesKey, launchTimes + 1)
        }

        @JvmStatic
        fun clearStartupPageInfo() {
            SPHelper.putString(App.context(), "initbackurl", "startup_page_infor", "")
        }
    }
}
