/*
 * Sets up the Zlink deep-link SDK and keeps the web_id that arrives on launch links. initZlink
 * builds the SDK configuration around three parts: DeepLinkDependency, an executor that runs SDK
 * work on the computation scheduler only after privacy consent, and an app-link callback. The
 * callback either opens a link at once or, while data collection is not allowed, hands it to
 * IStageService. logWapActive is the write path for web_id: it logs a wap_active event, persists
 * the id in preferences and attaches it to network requests. getWebId reads the id back, while
 * registerLifecycle and logLaunch forward straight to ZlinkApi.
 */
package com.garnomex.commonbiz.deeplink

import android.app.Application
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.garnomex.commonbiz.applink.AppLinkHandlerActivity
import com.garnomex.commonbiz.service.stage.service.IStageService
import com.garnomex.lib.base.App
import com.garnomex.lib.base.app.ActivityStack
import com.garnomex.lib.base.sp.SPHelper
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.cmc.CMC
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.ug.sdk.deeplink.CallBackForAppLink
import com.bytedance.ug.sdk.deeplink.ZlinkApi
import com.bytedance.ug.sdk.deeplink.ZlinkDependAbility
import com.bytedance.ug.sdk.deeplink.interfaces.IExecutor
import com.bytedance.ug.sdk.deeplink.interfaces.INetwork
import com.google.gson.reflect.TypeToken
import com.ss.android.common.applog.NetUtil
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers
import java.net.URLDecoder

/**
 * Zlink 深度链接初始化与 web_id 记录
 */

object DeepLinkManager {
    private const val SP_FILE = "bcy_zlink_kv"
    /**
     * One name shared by the query parameter, the preference key, the event parameter and the
     * network custom parameter.
     */
    const val WEB_ID_KEY = "web_id"
    private const val ZLINK_HOST = "https://applink.example/"
    /**
     * Query parameter whose value is a URL-encoded JSON object of extra launch fields.
     */
    const val EXTEND_PARAMS_KEY = "_extendparams"
    private const val LAUNCH_URL_KEY = "launch_url"
    private const val WAP_ACTIVE_EVENT = "wap_active"

    private var initialized = false

    /**
     * Read by the PatchProxy checks in this object's own methods.
     */
    var patchRedirect: ChangeQuickRedirect? = null

    @JvmStatic
    fun initZlink(application: Application) {
        if (PatchProxy.proxy(arrayOf<Any>(application), null, patchRedirect, true, 18160).isSupported) {
            return
        }

        initialized = true
        // Auto check is on, and debug is enabled only on the local test channel.
        val dependAbility = ZlinkDependAbility.Builder()
            .withApplication(application)
            .withAutoCheck(true)
            .withDebug(App.isLocalTestChannel())
            .withZlinkDepend(DeepLinkDependency())
            .withLaunchLogForAppLink(false, "AppLinkActivity")
            .withService(IExecutor::class.java, object : IExecutor {
                // Patch hook for the anonymous executor; it shadows the object-level
                // patchRedirect.
                var patchRedirect: ChangeQuickRedirect? = null

                override fun execute(command: Runnable?) {

                    if (PatchProxy.proxy(arrayOf<Any?>(command), this, patchRedirect, false, 18152).isSupported) {
                        return
                    }

                    // Each command becomes its own Observable subscribed on the computation
                    // scheduler, so execute returns at once and the command runs on a background
                    // thread.
                    Observable.create(ObservableOnSubscribe<Any> {
                        runIfPrivacyAgreed(command, it)
                    })
                        .subscribeOn(Schedulers.computation())
                        .subscribe()
                }

                private fun runIfPrivacyAgreed(command: Runnable?, emitter: ObservableEmitter<Any>) {

                    if (PatchProxy.proxy(arrayOf<Any?>(command, emitter), null, patchRedirect, true, 18151).isSupported) {
                        return
                    }

                    val stageService = CMC.getService(IStageService::class.java)
                    // Without consent the command is dropped, not queued, so work submitted before
                    // agreement never runs.
                    if (!stageService.isPrivacyAgreed()) {
                        return
                    }
                    command?.run()
                }
            })
            .withService(INetwork::class.java, INetwork.DEFAULT)
            .withCallBackForAppLink(object : CallBackForAppLink {

                var patchRedirect: ChangeQuickRedirect? = null

                override fun getHostList(): MutableList<String>? {

                    val patchProxyResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 18155)
                    if (patchProxyResult.isSupported) {
                        return patchProxyResult.result as MutableList<String>?
                    }

                    // Returns a new one-element list on each call.
                    return mutableListOf(ZLINK_HOST)
                }

                override fun dealWithSchema(schema: String?): Boolean {

                    // t stays false and is returned only for an empty schema.
                    var t = false
                    val patchProxyResult = PatchProxy.proxy(arrayOf<Any?>(schema), this, patchRedirect, false, 18153)
                    if (patchProxyResult.isSupported) {
                        return patchProxyResult.result as Boolean
                    }

                    if (TextUtils.isEmpty(schema)) {
                        return t
                    }

                    val stageService = CMC.getService(IStageService::class.java)

                    val allow = stageService.isPrivacyCollectAllowed()

                    // While collection is not allowed, the link is handed to the stage service
                    // through setWakeUri instead of being opened.
                    if (!allow) {
                        stageService.setWakeUri(Uri.parse(schema))
                    }

                    // The link is logged in both cases, before any launcher start or dispatch.
                    logAppLink(schema)

                    // The launcher is started through AppLinkHandlerActivity in both the allowed
                    // and the deferred case.
                    if (!stageService.hasMainActivity()) {
                        AppLinkHandlerActivity.startLauncher(App.context())
                    }

                    // When allowed, returns the dispatcher's result; when deferred, returns true
                    // because the link was stored.
                    return if (allow) {
                        DeepLinkDispatcher2.openDeepLink(App.context(), Uri.parse(schema), true)
                    } else {
                        true
                    }
                }

                private fun logAppLink(linkUri: String?) {

                    if (PatchProxy.proxy(arrayOf<Any?>(linkUri), this, patchRedirect, false, 18154).isSupported) {
                        return
                    }

                    if (TextUtils.isEmpty(linkUri)) return
                    val uri = Uri.parse(linkUri)
                    // Opaque URIs such as mailto:x have no query to read, so nothing is logged for
                    // them.
                    if (uri.isOpaque) return
                    val type = object : TypeToken<Map<String?, String?>?>() {}.type
                    var extendParams: Map<String, String>? = null
                    try {
                        // Example: ?_extendparams=%7B%22a%22%3A%221%22%7D decodes to {"a":"1"} and
                        // parses to a map of a to 1. A missing parameter or text that is not a
                        // JSON object throws, is caught and leaves extendParams null.
                        val dec = URLDecoder.decode(uri.getQueryParameter(EXTEND_PARAMS_KEY))
                        extendParams = BCYGson.get().fromJson(dec, type) as Map<String, String>
                    } catch (e: Exception) { }

                    // The value returned by the launch log manager's a(uri) becomes the first
                    // argument to logLaunch, with source AppLink.
                    val launchLogKey = ZlinkApi.getLaunchLogManager().a(uri)
                    logLaunch(launchLogKey, uri, "AppLink", extendParams)
                }
            })
            .build()

        ZlinkApi.registerApi(com.bytedance.ug.sdk.deeplink.a.a_2::class.java, com.bytedance.ug.sdk.clipboard_handler.b())
        ZlinkApi.init(dependAbility)
    }

    @JvmStatic
    fun registerLifecycle(application: Application) {
        if (PatchProxy.proxy(arrayOf<Any>(application), null, patchRedirect, true, 18163).isSupported) {
            return
        }
        // Only forwards to ZlinkApi; initZlink does not call it, so callers invoke both.
        ZlinkApi.registerLifeCycle(application)
    }

    private fun saveWebId(webId: String?) {

        if (PatchProxy.proxy(arrayOf<Any?>(webId), this, patchRedirect, false, 18156).isSupported) {
            return
        }

        // The stored value lasts across restarts and is also sent as a custom network parameter; a
        // null webId is passed to both as is.
        SPHelper.putString(SP_FILE, WEB_ID_KEY, webId)
        NetUtil.addCustomParams(WEB_ID_KEY, webId)
    }

    fun getWebId(): String? {
        val patchProxyResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 18157)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String?
        }

        // Returns null when no web_id has been saved.
        return SPHelper.getString(SP_FILE, WEB_ID_KEY, null)
    }

    fun logWapActive(uri: Uri, webId: String) {
        if (PatchProxy.proxy(arrayOf<Any>(uri, webId), this, patchRedirect, false, 18158).isSupported) {
            return
        }

        // The event carries the id and the full launch URI; the id is saved only after the event
        // is logged.
        val event = Event.create(WAP_ACTIVE_EVENT)
        event.addParams(WEB_ID_KEY, webId)
        event.addParams(LAUNCH_URL_KEY, uri.toString())
        EventLogger.log(event)

        saveWebId(webId)
    }

    fun parseWebId(uri: Uri): String? {

        val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(uri), this, patchRedirect, false, 18159)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String?
        }

        // getQueryParameter throws on opaque URIs; any Throwable yields null, as does a missing
        // parameter.
        return try {
            uri.getQueryParameter(WEB_ID_KEY)
        } catch (e: Throwable) {
            null
        }
    }

    val appContext: Context
        get() {
            val patchProxyResult = PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 18162)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Context
            }
            // Prefers the top activity and falls back to the application context.
            return  ActivityStack.getTopActivity() ?: App.context()
        }

    @JvmStatic
    fun logLaunch(s: String?, uri: Uri?, invokeSource: String?, map: Map<String, Any>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(s, uri, invokeSource, map), null, patchRedirect, true, 18161).isSupported) {
            return
        }
        // Arguments pass through unchanged; the app-link callback calls this with source AppLink
        // and a string map or null.
        ZlinkApi.getLaunchLogManager().a(s, uri, invokeSource, map)
    }

}
