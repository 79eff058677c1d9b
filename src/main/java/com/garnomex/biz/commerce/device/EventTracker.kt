/*
 * Sets up a tracking SDK lazily the first time trackEvent has work, then hands it one event per
 * call. initSdk builds the config from CommerceSettings JSON and registers HeaderProvider,
 * TrackerDeviceProvider and a callback into logEvent. It then sets initialized so later calls skip
 * setup. logEvent forwards each emitted event unchanged to BcyAppLog.onEventV3.
 */
package com.garnomex.biz.commerce.device

import android.content.Context
import android.text.TextUtils
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.settings.remote.CommerceSettings
import com.garnomex.lib.base.App
import com.garnomex.lib.base.applog.BcyAppLog
import com.garnomex.lib.base.utils.CollectionUtils
import com.bytedance.android.a.a.e_2
import com.bytedance.android.a.b.b_2
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject

object EventTracker {
    @JvmField
    var patchRedirect: ChangeQuickRedirect? = null

    /**
     * Set only after the whole setup chain finishes, so if setup throws it stays false and the
     * next trackEvent tries again.
     */
    private var initialized = false

    private fun initSdk(context: Context) {
        if (PatchProxy.proxy(arrayOf<Any?>(context), this, patchRedirect, false, 4574).isSupported) return
        if (initialized) return
        val adTrackConfig: String? = BcySettings.get(CommerceSettings::class.java).getAdTrackSettings()
        // A null or malformed config string makes the JSONObject constructor throw, and setup then
        // continues with an empty object.
        val json = try {
            JSONObject(adTrackConfig)
        } catch (e: Exception) {
            JSONObject()
        }
        val configBuilder = com.bytedance.android.a.a.g.a_2.a_3()
            .a(true)
            .b(App.isLocalTestChannel())
            .c(false)
        configBuilder.a(json)
        val config: com.bytedance.android.a.a.g.a_2 = configBuilder.a()
        // The application context goes to e_2.a, while HeaderProvider keeps the caller's context.
        e_2.a(App.context() as Context)
            .a(config)
            .a(HeaderProvider(context))
            .a { eventName, params ->
                logEvent(eventName, params)
            }
            .a(
                b_2.a_2()
                    .a(true)
                    .a(TrackerDeviceProvider())
                    .a()
            )
            .a()
        initialized = true
    }

    @JvmStatic
    private fun logEvent(eventName: String, params: JSONObject) {
        if (PatchProxy.proxy(arrayOf<Any?>(eventName, params), null, patchRedirect, true, 4573).isSupported) return
        BcyAppLog.onEventV3(eventName, params)
    }

    fun trackEvent(
        context: Context,
        trackLabel: String,
        os: List<String>?,
        creativeId: Long?,
        logExtra: String?
    ) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, trackLabel, os, creativeId, logExtra), this, patchRedirect, false, 4575).isSupported) return
        // When os has no entries, nothing is initialized or sent.
        if (!CollectionUtils.notEmpty(os)) return
        initSdk(context)
        e_2.a().a(
            com.bytedance.android.a.a.e.b.m().a(creativeId ?: 0L)
                .a(os)
                .a(!TextUtils.isEmpty(logExtra))
                .b(-1L)
                .b(trackLabel)
                .a(logExtra)
                .a(null as JSONObject?)
                .a()
        )
    }
}
