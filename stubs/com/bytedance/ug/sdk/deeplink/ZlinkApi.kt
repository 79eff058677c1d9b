package com.bytedance.ug.sdk.deeplink

import android.app.Application
import android.net.Uri

/**
 * Stand-in for the UG deep-link SDK's entry point (not served by any registry). An object whose
 * members are @JvmStatic, so both ZlinkApi.x() and ZlinkApi.INSTANCE.x() reach it. Only the members
 * that compiled callers use: the host's clipboard switch, and the clipboard handler, which stays
 * absent because no clipboard module is registered with this stand-in. Init keeps the host's options;
 * modules the host registers are kept by type; no link is checked and no launch log is sent.
 */
object ZlinkApi {
    interface ClipboardHandler {
        fun c()
    }

    private var forbiddenClipboardByHost = true
    private var clipboardHandler: ClipboardHandler? = null

    @JvmStatic
    fun setForbiddenClipboardByHost(forbidden: Boolean) {
        forbiddenClipboardByHost = forbidden
    }

    @JvmStatic
    fun getClipboardHandler(): ClipboardHandler? {
        return if (forbiddenClipboardByHost) null else clipboardHandler
    }

    /** The SDK's launch-log recorder: no launch key is made, nothing is sent. */
    class LaunchLogManager {
        fun a(uri: Uri?): String? = null

        fun a(key: String?, uri: Uri?, invokeSource: String?, params: Map<String, Any>?) {}
    }

    private val launchLogManager = LaunchLogManager()
    private val apis = HashMap<Class<*>, Any>()
    private var dependAbility: ZlinkDependAbility? = null

    @JvmStatic
    fun init(ability: ZlinkDependAbility) {
        dependAbility = ability
    }

    @JvmStatic
    fun <T : Any> registerApi(type: Class<T>, api: T) {
        apis[type] = api
    }

    @JvmStatic
    fun registerLifeCycle(application: Application) {}

    @JvmStatic
    fun getLaunchLogManager(): LaunchLogManager = launchLogManager
}
