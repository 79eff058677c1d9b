/*
 * Calling init passes the application context, the app id as a string, the fixed language "zh" and
 * linkHost to c_2.a, unless PatchProxy takes over the call.
 */
package com.garnomex.biz.web.utils

import com.garnomex.lib.base.App
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.webx.seclink.c_2

object WebSecLinkInitializer {
    const val linkHost = "https://safe-redirect.example/"
    const val deeplinkTag = "deeplink"

    fun init() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 16927).isSupported) {
            return
        }
        c_2.a(
            App.context(),
            App.getAppId().toString(),
            "zh",
            linkHost
        )
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
