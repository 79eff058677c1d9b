/*
 * Wires the geckox resource library into the app and keeps a little static state for it. init
 * builds a GeckoGlobalConfig from a GeckoNetWork network stack, a monitoring callback, the device
 * id, the app version and the environment, then hands it to the library. checkUpdate reloads the
 * remote enable flag and, only when it is on, registers the offline directory and the custom
 * business_version parameter under the access key. The resource lookups resolve files under
 * <filesDir>/<offline dir>/<access key>/<relative path>. isLocalTestChannel drives the access key,
 * the offline directory and the environment together, so a test build never mixes in production
 * values.
 */
package com.garnomex.commonbiz.service.gecko

import android.content.Context
import android.text.TextUtils
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.lib.base.App
import com.garnomex.lib.base.applog.BcyAppLog
import com.bytedance.geckox.GeckoGlobalConfig
import com.bytedance.geckox.OptionCheckUpdateParams
import com.bytedance.geckox.f_2
import com.bytedance.geckox.utils.ResLoadUtils
import com.bytedance.geckox.utils.m
import org.json.JSONObject
import java.io.File

class GeckoHelper {

    companion object GeckoManager {

        /**
         * Starts false and changes only through setEnabled, which checkUpdate calls, so isEnabled
         * reports false until the first checkUpdate.
         */
        private var enabled: Boolean = false

        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }

        fun isEnabled(): Boolean {
            return enabled
        }

        /**
         * getAccessKey picks the dev key on the local test channel and the prod key otherwise,
         * following the same rule as the offline directory and the environment.
         */
        const val devAccessKey = "8f67d7bffe9199843c3b768da4053c21"
        const val prodAccessKey = "14750faf9b7f994afa5f54549ac66708"
        const val offlineDevDir = "offline_dev"
        const val offlineProdDir = "offline_prod"
        const val geckoHost = "gecko.snssdk.com"

        /**
         * gecko 线上投放 channel
         */
        const val bottomTabChannel = "bcy_bottom_tab"

        /**
         * Returns whether update registration happened, which is false whenever the remote flag is
         * off.
         */
        @JvmStatic
        fun checkUpdate(): Boolean {

            // Overwrites the flag on every call, so it always follows the latest remote value
            // rather than the first one read.
            setEnabled(BcySettings.get(GeckoEnabledSettings::class.java).isGeckoEnabled())
            // When disabled, nothing is registered with the library at all.
            if (!isEnabled()) return false

            // 设置离线目录
            f_2.a().a(getAccessKey(), getOfflineRootDir())
            // 自定义参数及 参数值
            val customParams = HashMap<String, OptionCheckUpdateParams.CustomValue>()
            // The lambda reads versionName each time the library asks for it, so the value is
            // never captured once and kept.
            customParams["business_version"] = OptionCheckUpdateParams.CustomValue { versionName }

            f_2.a().a(getAccessKey(), customParams)
            return true
        }


        /**
         * A getter with no backing field, so every read calls App again.
         */
        private val versionName: Any
            get() = App.getBDVersionName()

        /**
         * Must give the same path as getOfflineRootFile; on the local test channel both resolve to
         * <filesDir>/offline_dev.
         */
        fun getOfflineRootDir(): String {
            return File(App.context().filesDir, if (App.isLocalTestChannel()) offlineDevDir else offlineProdDir).absolutePath
        }

        fun getOfflineRootFile(): File {
            return File(App.context().filesDir, if (App.isLocalTestChannel()) offlineDevDir else offlineProdDir)
        }

        @JvmStatic
        fun init(context: Context) {
            // An empty device id is sent as "0" further down, so the builder never receives an
            // empty string.
            val did = BcyAppLog.getDid()
            val config = GeckoGlobalConfig.Builder(context)
                    // 实现INetWork接口,提供网络实现
                    .netStack(GeckoNetWork())
                    // 监控回调接口
                    .statisticMonitor { eventType, eventValue ->
                        logEvent(eventType, eventValue)
                    }
                    // 设置请求地址
                    .host(geckoHost)
                    // 设置版本号
                    .appVersion(App.getBDVersionName())
                    // 设置appId
                    .appId(1250L)
                    // 设置地区 国家缩写
                    .region("CN")
                    // 设置机器id
                    .deviceId(if (TextUtils.isEmpty(did)) "0" else did)
                    // 设置企业监控配置接口
                    .monitorConfig(getMonitorConfig())
                    // 设置环境
                    .env(if (App.isLocalTestChannel()) GeckoGlobalConfig.ENVType.DEV else GeckoGlobalConfig.ENVType.PROD)
                    .build()

            // The built config is passed to the library here, after every builder option has been
            // set.
            f_2.a().a(config)

            // This runs only on local test channel builds, the same condition that chose the DEV
            // environment above.
            if (App.isLocalTestChannel()) {
                com.bytedance.geckox.f.b.a()
            }
        }

        /**
         * Forwards each library statistic unchanged as an app log event.
         */
        private fun logEvent(eventType: String, eventValue: JSONObject) {
            BcyAppLog.onEventV3(eventType, eventValue)
        }

        @JvmStatic
        fun sync() {
            f_2.a().j()
        }

        @JvmStatic
        fun hasResource(resRelativePath: String?): Boolean {
            // A null or empty path returns false without touching the disk.
            return if (TextUtils.isEmpty(resRelativePath)) false
            else ResLoadUtils.checkExist(getOfflineRootFile(), getAccessKey(), resRelativePath)
        }

        @JvmStatic
        fun getResourceVersion(relativePath: String?): Long? {
            // No empty check is made here; for example, "tab/icon.png" resolves to <offline
            // root>/<access key>/tab/icon.png.
            val resFile = File(getOfflineRootFile(), getAccessKey() + File.separator + relativePath)
            return m.a(resFile)
        }

        fun getAccessKey(): String {
            return if (App.isLocalTestChannel()) devAccessKey else prodAccessKey
        }

        private fun getMonitorConfig(): GeckoGlobalConfig.IMonitorConfig {
            return GeckoMonitorConfig()
        }

        /**
         * Supplies monitoring metadata: the update version code as a string, the app channel, no
         * package id, a fixed monitor host and a domestic (non-oversea) flag.
         */
        class GeckoMonitorConfig : GeckoGlobalConfig.IMonitorConfig {
            override fun getCommonParams(): Map<String, String> {
                val monitorParams = HashMap<String, String>()
                monitorParams.remove("mac_address")
                monitorParams.remove("uuid")
                monitorParams.remove("openudid")
                monitorParams.remove("aliyun_uuid")
                monitorParams.remove("oaid")
                return monitorParams
            }

            override fun getUpdateVersionCode(): String {
                return App.getBDUpdateVersionCode().toString()
            }

            override fun getChannel(): String {
                return App.getChannel()
            }

            override fun getPackageId(): String? {
                return null
            }

            override fun getMonitorHost(): String {
                return "https://mon.snssdk.com"
            }

            override fun isOversea(): Boolean {
                return false
            }
        }

    }
}
