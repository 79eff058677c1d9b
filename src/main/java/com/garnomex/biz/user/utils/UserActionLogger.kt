/*
 * Sends follow, block and report status events through b_2.a, passing the event name and the
 * caller's status. Only logReport adds a category object, with type "user". The methods are static
 * on an object, so PatchProxy is called with a null receiver and true for the static flag.
 */
package com.garnomex.biz.user.utils

import com.bytedance.apm.b_2
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONException
import org.json.JSONObject

/**
 * Desc: 关注、拉黑，举报事件埋点
 */
object UserActionLogger {

    const val eventFollowUser = "follow_user"
    const val eventUserBlock = "user_block"
    const val eventReport = "report"

    var quickRedirect: ChangeQuickRedirect? = null

    @JvmStatic
    fun logFollowUser(status: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(status), null, quickRedirect, true, 16460).isSupported) return
        b_2.a(eventFollowUser, status, null, null, null)
    }

    @JvmStatic
    fun logReport(status: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(status), null, quickRedirect, true, 16461).isSupported) return
        val category = JSONObject()
        // JSONObject.put only throws for a null name or a non-finite number, neither of which a
        // fixed string pair can give, so the catch is never expected to run.
        try {
            category.put("type", "user")
        } catch (e: JSONException) {
            //ignore
        }

        b_2.a(eventReport, status, category, null, null)
    }

    @JvmStatic
    fun logUserBlock(status: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(status), null, quickRedirect, true, 16459).isSupported) return
        b_2.a(eventUserBlock, status, null, null, null)
    }
}
