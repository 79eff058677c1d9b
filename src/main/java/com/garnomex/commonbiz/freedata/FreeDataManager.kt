/*
 * Starts the com.bytedance.sdk.mobiledata library once and wraps its session and report calls.
 * init() reads a settings flag. While that flag is 0, init() registers a settings-update listener
 * that calls init() again with the app context, then returns. Otherwise it drops the listener and
 * builds the SDK config: HTTP through BCYNetworkUtils, partner credentials, device, app and login
 * callbacks, test-mode flags, an EventBus forwarder, and two log sinks. It passes the config to
 * c_2.a and then sets initialized, which isFreeDataActive() checks before querying the SDK.
 */
package com.garnomex.commonbiz.freedata

import android.content.Context
import android.os.Bundle
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.settings.CommonBizSettings
import com.garnomex.lib.base.App
import com.garnomex.lib.base.applog.BcyAppLog
import com.garnomex.lib.base.sp.SPHelper
import com.garnomex.lib.base.utils.safeRun
import com.garnomex.lib.net.BCYNetworkUtils
import com.bytedance.sdk.mobiledata.config.b
import com.bytedance.sdk.mobiledata.config.c
import com.bytedance.sdk.mobiledata.config.d
import com.bytedance.sdk.mobiledata.config.e
import com.bytedance.sdk.mobiledata.config.f
import com.bytedance.sdk.mobiledata.config.g
import com.bytedance.sdk.mobiledata.config.h
import com.bytedance.sdk.mobiledata.c_2
import com.ss.android.common.applog.AppLog
import com.ss.android.common.b.a_2
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object FreeDataManager {
    const val TEST_MODE_KEY = "free_data_test_mode"

    /**
     * This stays false after a disabled-settings return, so later calls try again.
     */
    private var initialized = false
    /**
     * The listener is created once and reused, so every retry while disabled passes the same
     * instance to addSettingsUpdateListener.
     */
    private var settingsListener: BcySettings.SettingsUpdateListener? = null
    private const val partnerId = "YOUR_PARTNER_ID"
    private const val partnerKey = "YOUR_PARTNER_KEY"

    /**
     * This is read once, on first access to the object; changing the preference later has no
     * effect until the process restarts.
     */
    private val testModeEnabled: Boolean = checkTestMode()

    val isTestMode: Boolean
        get() = testModeEnabled

    fun getSdkSessionId(): String {
        val result = safeRun({
            c_2.g().g()
        }) as? String
        return result ?: ""
    }

    @JvmStatic
    fun init(context: Context) {
        if (initialized) return
        // Only the value 0 blocks startup; any other value proceeds.
        if (BcySettings.get(CommonBizSettings::class.java).freeDataEnabled() == 0) {
            // Free data is disabled for now; retry once the settings are updated
            settingsListener = settingsListener ?: BcySettings.SettingsUpdateListener {
                initWithAppContext()
            }
            BcySettings.addSettingsUpdateListener(settingsListener)
            return
        }
        // Once enabled, the listener is removed so settings updates stop calling init().
        settingsListener?.let { BcySettings.removeSettingsUpdateListener(it) }
        val builder = f.a_2()
            .a(object : e {
                override fun a(url: String?, params: MutableMap<String, String>?): String {
                    return safeRun({
                        BCYNetworkUtils.executePostForm(url, null, params)
                    }) as? String ?: ""
                }

                override fun a(url: String?): String {
                    return safeRun({
                        BCYNetworkUtils.executeGet(url, true)
                    }) as? String ?: ""
                }
            })
            .a(
                d.a_2()
                    .a(partnerId)
                    .b(partnerKey)
                    .a()
            )
            .a(object : b {
                override fun d(): String = ""
                override fun g(): String = ""
                // These overrides read the device id, app id and login state on each call, not
                // once at startup.
                override fun b(): String = AppLog.getServerDeviceId()
                override fun a(): Int = App.getAppId()
                override fun e(): Boolean = SessionManager.getInstance().isLogin
                override fun f(): String = App.getAppName()
                override fun c(): Int = 2
            })
            .a(
                g.a_2()
                    .b(true)
                    .a()
            )
            .a(context)
        c_2.a(
            builder
                .a(testModeEnabled)
                .b(testModeEnabled)
                .a(c { event: Any? -> postEvent(event) })
                .a(object : h {
                    // Bundle events go to a_2.a, while JSON events go to BcyAppLog.onEventV3.
                    override fun a(eventName: String?, bundle: Bundle?) {
                        a_2.a(eventName, bundle)
                    }

                    override fun a(eventName: String?, json: JSONObject?) {
                        BcyAppLog.onEventV3(eventName, json)
                    }
                })
                .a()
        )
        // This is set only after c_2.a returns, so a throw anywhere above leaves it false.
        initialized = true
    }

    private fun initWithAppContext() {
        init(App.context())
    }

    private fun postEvent(event: Any?) {
        EventBus.getDefault().post(event)
    }

    fun isFreeDataActive(): Boolean {
        ensureInitialized()
        // If settings still disable the feature, ensureInitialized() returns without starting the
        // SDK and this yields false before c_2.g() is reached.
        return initialized && !c_2.g().i()
    }

    fun startSession(type: String) {
        c_2.a(type)
    }

    fun endSession(type: String) {
        c_2.b(type)
    }

    fun reportEvent(type: String) {
        c_2.c(type)
    }

    fun reportError(type: String) {
        c_2.d(type)
    }

    private fun ensureInitialized() {
        if (initialized) return
        init(App.context())
    }

    private fun checkTestMode(): Boolean {
        // Outside the local test channel the preference is ignored and test mode is false; on that
        // channel it defaults to false when unset.
        if (!App.isLocalTestChannel()) return false
        return SPHelper.getBoolean(App.context(), TEST_MODE_KEY, false)
    }
}
