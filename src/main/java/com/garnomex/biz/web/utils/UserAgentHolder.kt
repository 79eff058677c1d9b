/*
 * Caches the user agent in memory and fills it lazily when it is first requested. loadUserAgent
 * tries the in-memory value first, then the value persisted under web_kv_key_user_agent, then the
 * http.agent system property. It then registers a UserAgentCallback so a WebView-derived agent is
 * resolved and persisted when the app goes to the background.
 */
package com.garnomex.biz.web.utils

import android.content.Context
import android.text.TextUtils
import android.webkit.WebView
import com.garnomex.lib.base.app.ActivityStack
import com.garnomex.lib.base.app.ActivityStack.ForegroundListener
import com.garnomex.lib.base.kv.KV
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

object UserAgentHolder {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    var callback: ForegroundListener? = null

    /**
     * Written by loadUserAgent and UserAgentCallback. The assignment is dropped when PatchProxy
     * reports it handles the setter.
     */
    var userAgent: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 16949).isSupported) {
                return
            }
            field = value
        }


    fun loadUserAgent(context: Context?, view: WebView?): String {
        val proxy = PatchProxy.proxy(
            arrayOf(
                context,
                view
            ), this, changeQuickRedirect, false, 16950
        )
        if (proxy.isSupported) {
            return proxy.result as String
        }
        // Only an empty cache triggers loading and callback registration; a non-empty value is
        // returned directly.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = KV.defaultKV().getString(
                "web_kv_key_user_agent"
            ) ?: ""
            if (TextUtils.isEmpty(userAgent)) {
                userAgent = try {
                    System.getProperty("http.agent") ?: ""
                } catch (ignore: Throwable) {
                    ""
                }
            }
            // Registration happens even when KV or http.agent supplied a value, so the stored
            // agent still gets refreshed. Each call made while userAgent is still empty registers
            // another listener.
            registerCallback(context, view)
        }
        return userAgent
    }

    private fun registerCallback(context: Context?, view: WebView?) {
        if (PatchProxy.proxy(
                arrayOf(
                    context,
                    view
                ), this, changeQuickRedirect, false, 16948
            ).isSupported
        ) {
            return
        }
        // Stored in callback so UserAgentCallback can clear the reference once it has run.
        callback = UserAgentCallback(view, context)
        ActivityStack.addForegroundListener(callback)
    }
}
