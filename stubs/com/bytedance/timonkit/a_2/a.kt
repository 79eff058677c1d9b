/* Stand-in for the privacy SDK's kit entry (Timon, not served by any registry; its rules and reports come from the
   vendor's server): keeps the host's state providers, config provider and start-up values; a business service is
   the implementation declared under META-INF/services, or, when none is installed, one that does nothing (its
   answers are false, 0 or null). Nothing is fetched or reported. */
package com.bytedance.timonkit.a_2

import android.app.Application
import com.bytedance.news.common.service.manager.ServiceManager2
import com.bytedance.timonbase.TMInitialExtra
import com.bytedance.timonbase.TimonState
import com.google.gson.JsonObject
import java.lang.reflect.Proxy

object a {
    private var privacyAgreed: (() -> Boolean)? = null
    private var basicMode: (() -> Boolean)? = null
    private var teenMode: (() -> Boolean)? = null
    private var configProvider: ((String) -> JsonObject?)? = null
    private var deviceIdProvider: (() -> String)? = null
    private var initialExtra: TMInitialExtra? = null

    /** Whether the user agreed to the privacy policy. */
    fun a(provider: () -> Boolean) {
        privacyAgreed = provider
    }

    /** Whether the app runs in basic (guest) mode. */
    fun b(provider: () -> Boolean) {
        basicMode = provider
    }

    /** Whether the app runs in teen mode. */
    fun c(provider: () -> Boolean) {
        teenMode = provider
    }

    /** The config of a key (rule sets or the general config). */
    fun a(provider: (String) -> JsonObject?) {
        configProvider = provider
    }

    fun a(channel: String?, aid: Int, didProvider: () -> String, application: Application, extra: TMInitialExtra) {
        deviceIdProvider = didProvider
        initialExtra = extra
        TimonState.application = application
    }

    fun <T> a(service: Class<T>): T {
        return ServiceManager2.getService(service) ?: service.cast(
            Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { _, method, _ ->
                when (method.returnType) {
                    java.lang.Boolean.TYPE -> false
                    Integer.TYPE -> 0
                    java.lang.Long.TYPE -> 0L
                    else -> null
                }
            })
    }
}
