/*
 * Supplies four string values that EventTracker registers during setup: the web user agent, the
 * device id, the app channel and the update version code. Each override first calls
 * PatchProxy.proxy and returns that result when isSupported is set.
 */
package com.garnomex.biz.commerce.device

import android.content.Context
import com.garnomex.commonbiz.service.web.IWebService
import com.garnomex.lib.base.App
import com.garnomex.lib.base.applog.BcyAppLog
import com.garnomex.lib.cmc.CMC
import com.bytedance.android.a.a.h_2
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class HeaderProvider(private val context: Context): h_2() {
    override fun a(): String? {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 4567)
        if (result.isSupported) {
            return result.result as String?
        }
        // Uses the context that was given to EventTracker.initSdk; the second argument is always
        // null.
        return CMC.getService(IWebService::class.java).getWebUserAgent(context, null)
    }

    override fun b(): String? {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 4565)
        if (result.isSupported) {
            return result.result as String?
        }
        return BcyAppLog.getDid()
    }

    override fun c(): String {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 4564)
        if (result.isSupported) {
            return result.result as String
        }
        return App.getChannel()
    }

    override fun d(): String {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, patchRedirect, false, 4566)
        if (result.isSupported) {
            return result.result as String
        }
        // The numeric version code is returned as its decimal string.
        return App.getBDUpdateVersionCode().toString()
    }

    companion object {
        /**
         * Kept in the companion, so one redirect value applies to every instance.
         */
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }
}
