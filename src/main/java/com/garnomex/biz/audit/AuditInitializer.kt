/*
 * Sets up privacy and anti-keep-alive handling at startup. init first configures the anti-survival
 * service, which already reads the Timon config through loadConfig. It then may record privacy
 * consent, sets the Keva context, and finally registers Timon callbacks and starts the kit. Config
 * JSON comes from remote AuditSettings strings when non-empty and otherwise from bundled assets
 * read by readAsset. Each method checks PatchProxy with its own id first and returns early, or
 * returns the patched result, when it is supported.
 */
package com.garnomex.biz.audit

import android.app.Application
import android.content.Context
import android.os.Build
import com.garnomex.biz.audit.settings.AuditSettings
import com.garnomex.commonbiz.service.stage.service.IStageService
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.lib.base.App
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.cmc.CMC
import com.bytedance.anti_survival_apip.IAntiSurvivalBusinessService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.keva.KevaBuilder
import com.bytedance.timonbase.TMInitialExtra
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * 审核链路初始化入口：
 * - 隐私协议同意状态同步
 * - Timon 配置加载
 * - 防保活服务重定向
 */
object AuditInitializer {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Only this key is answered with the rule-engine config in initTimon; every other key gets the
     * general Timon config.
     */
    private const val ruleEngineStrategySetsKey = "rule_engine_strategy_sets_v2"

    fun init(application: Application) {
        val proxy = PatchProxy.proxy(arrayOf<Any>(application), this, changeQuickRedirect, false, 2236)
        if (proxy.isSupported) {
            return
        }

        configureAntiSurvival(application)
        markPrivacyAgreed()

        // 初始化keva
        KevaBuilder.getInstance().setContext(application)

        // 初始化timon
        initTimon(application)
    }

    /**
     * 隐私采集已允许且处于普通模式时，记录已同意隐私协议
     */
    private fun markPrivacyAgreed() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 2240).isSupported) {
            return
        }
        // This only ever writes true and never clears the flag, so a later mode change does not
        // undo an earlier record. App mode 0 is the only mode accepted.
        if (CMC.getService(IStageService::class.java).isPrivacyCollectAllowed()
            && CMC.getService(IUserService::class.java).getAppMode() == 0
        ) {
            KV.defaultKV().put("privacy_policy_agreed", true)
        }
    }

    private fun initTimon(application: Application) {
        if (PatchProxy.proxy(arrayOf(application), this, changeQuickRedirect, false, 2239).isSupported) {
            return
        }
        // Each lambda queries the services when invoked rather than capturing a value now. The
        // first reports privacy agreement, and the next two compare the app mode with 2 and 1.
        com.bytedance.timonkit.a_2.a.a { ->
            CMC.getService(IStageService::class.java).isPrivacyAgreed()
        }
        com.bytedance.timonkit.a_2.a.b {
            CMC.getService(IUserService::class.java).getAppMode() == 2
        }
        com.bytedance.timonkit.a_2.a.c {
            CMC.getService(IUserService::class.java).getAppMode() == 1
        }
        // For the rule-engine key, an empty or null remote string falls back to ruler_config.json.
        // A non-empty string that is not a JSON object yields null with no asset fallback.
        // Example: the remote value "[]" parses, asJsonObject throws, runCatching catches it, and
        // null is returned.
        com.bytedance.timonkit.a_2.a.a { key ->
            if (key == ruleEngineStrategySetsKey) {
                val configStr = BcySettings.get(AuditSettings::class.java).getTimonRulerConfig()
                if (configStr.isNullOrEmpty()) {
                    Gson().fromJson(readAsset(application, "ruler_config.json"), JsonObject::class.java)
                } else {
                    configStr.runCatching {
                        JsonParser.parseString(this).asJsonObject
                    }.getOrNull()
                }
            } else {
                loadConfig(application)
            }
        }
        val timonKit = com.bytedance.timonkit.a_2.a
        // The device-id lambda reads KV each time it is invoked and gives an empty string when
        // nothing is stored. Version codes are widened to Long for TMInitialExtra.
        timonKit.a(App.getChannel(), App.getAppId(), {
            KV.defaultKV().getString("kv_key_service_did", "")
        }, application, TMInitialExtra(App.getBDVersionName(), App.getBDVersionCode().toLong(), App.getBDUpdateVersionCode().toLong()))
    }


    /**
     * Returns the remote Timon config when one is set, else the asset config. A malformed remote
     * string gives null, which configureAntiSurvival treats as disabled.
     */
    private fun loadConfig(context: Application): JsonObject? {
        val PATCH_SUPPORT = 2237
        val result = PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, PATCH_SUPPORT)
        if (result.isSupported) {
            return result.result as JsonObject?
        }
        val configStr = BcySettings.get(AuditSettings::class.java).getTimonConfig()
        if (!configStr.isNullOrEmpty()) {
            return configStr.runCatching {
                JsonParser.parseString(this).asJsonObject
            }.getOrNull()
        }
        return loadTimonConfig(context)
    }

    private fun readAsset(context: Context, fileName: String): String {
        val PATCH_SUPPORT = 2232
        val result = PatchProxy.proxy(arrayOf(context, fileName), this, changeQuickRedirect, false, PATCH_SUPPORT)
        if (result.isSupported) {
            return result.result as String
        }
        // use closes the asset stream even if reading fails. The whole file is read into memory
        // with the platform default charset, and a missing asset throws.
        return context.resources.assets.open(fileName).use { stream ->
            BufferedReader(InputStreamReader(stream)).readText()
        }
    }

    private fun loadTimonConfig(context: Application): JsonObject {
        val PATCH_SUPPORT = 2238
        val result = PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, PATCH_SUPPORT)
        if (result.isSupported) {
            return result.result as JsonObject
        }
        val config = Gson().fromJson(readAsset(context, "timon_config.json"), JsonObject::class.java)
        // This override only touches the asset config, and only when it has an
        // anti_survival_switch object; a remote config from loadConfig never gets these flags. The
        // brand match ignores case, so "google" and "GOOGLE" both qualify.
        config.getAsJsonObject("anti_survival_switch")?.apply {
            if ("Google".equals(Build.BRAND, true)) {
                addProperty("enable", true)
                addProperty("forbidden_job_scheduler", true)
                addProperty("forbidden_alarm_service", true)
            }
        }
        return config
    }

    @JvmStatic
    fun configureAntiSurvival(application: Application) {
        // As a static entry, it passes a null target and the static flag true to the proxy, and it
        // can be called on its own as well as through init.
        if (PatchProxy.proxy(arrayOf<Any>(application), null, changeQuickRedirect, true, 2233).isSupported) {
            return
        }
        // 无论是否开启，都禁用 GetContentProvider 呼起
        com.bytedance.timonkit.a_2.a.a(IAntiSurvivalBusinessService::class.java).setGetContentProviderIntercept(false)
        // Any exception while loading or reading the flag, such as a missing asset or a
        // non-boolean enable value, counts as disabled. Only an explicit true enables the
        // redirects.
        val enable = try {
            loadConfig(application)?.getAsJsonObject("anti_survival_switch")
                ?.get("enable")?.asBoolean == true
        } catch (e: Exception) {
            false
        }
        if (!enable) {
            return
        }
        // Each call pairs a service class name with a process-name string: ":push",
        // ":pushservice", ":feedbacker" or empty. The list is fixed and does not depend on the
        // config.
        val antiSurvivalBusinessService =
            com.bytedance.timonkit.a_2.a.a(IAntiSurvivalBusinessService::class.java)
        antiSurvivalBusinessService.apply {
            setRedirectServiceInfo(
                "com.bytedance.common.wschannel.server.WsChannelService",
                ":push"
            )
            setRedirectServiceInfo("com.bytedance.common.wschannel.client.WsClientService", "")
            setRedirectServiceInfo(
                "com.bytedance.push.appstatus.AppStatusServiceForPushProcess",
                ":push"
            )
            setRedirectServiceInfo(
                "com.bytedance.common.process.service.CrossProcessServiceForPushService",
                ":pushservice"
            )
            setRedirectServiceInfo("com.ss.android.message.NotifyService", ":push")
            setRedirectServiceInfo("com.taobao.accs.data.MsgDistributeService", "")
            setRedirectServiceInfo("com.taobao.accs.ChannelService", "")
            setRedirectServiceInfo("com.umeng.message.UmengIntentService", "")
            setRedirectServiceInfo("com.xiaomi.push.service.XMPushService", ":pushservice")
            setRedirectServiceInfo("com.ss.android.message.log.LogService", ":push")
            setRedirectServiceInfo(
                "com.ss.android.newmedia.redbadge.RedBadgePushProcessService",
                ":push"
            )
            setRedirectServiceInfo("com.bytedance.feedbackerlib.service.FloatWindowService", ":feedbacker")
            setRedirectServiceInfo("com.ss.android.socialbase.downloader.notification.DownloadNotificationService", "")
            setRedirectServiceInfo("com.ss.android.socialbase.downloader.downloader.DownloadService", "")
            setRedirectServiceInfo("com.ss.android.socialbase.downloader.impls.DownloadHandleService", "")
            setRedirectServiceInfo("com.amap.api.location.APSService", "")
        }
    }
}
