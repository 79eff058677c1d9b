/*
 * Adds two query parameters to the URL of each request passed to processRequest. recommend_close
 * comes from the user service's personalized-recommendation setting, and teenage comes from a
 * stored boolean in preferences; each is written as "1" or "0". PatchProxy is checked first and
 * may return a replacement request instead.
 */
package com.garnomex.biz.user.net

import android.net.Uri
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.lib.base.App
import com.garnomex.lib.base.sp.SPHelper
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.intercept.AbstractInterceptor
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.retrofit2.client.Request

class QueryParamInterceptor : AbstractInterceptor() {

    /**
     * 被调用前可以处理的逻辑
     */
    override fun processRequest(request: Request): Request {
        val result = PatchProxy.proxy(arrayOf<Any>(request), this, changeQuickRedirect, false, 15413)
        if (result.isSupported) {
            return result.result as Request
        }
        return try {
            // The URL is rebuilt with Uri.Builder, so existing query parameters stay and the two
            // new ones are appended after them.
            val buildUpon = Uri.parse(request.url).buildUpon()
            buildUpon.appendQueryParameter("recommend_close", if (CMC.getService(IUserService::class.java).isPersonalizedRecommendOff()) "1" else "0")
            buildUpon.appendQueryParameter("teenage", if (SPHelper.getBoolean(App.context(), "bcy_adolescent_mode", "time_lock_switch", false)) "1" else "0")
            request.newBuilder().url(buildUpon.build().toString()).build()
        } catch (e: Exception) {
            // If parsing, the service lookup or the preference read throws, the request goes to
            // the base interceptor's handling unchanged by this class.
            super.processRequest(request)
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
