/*
 * Implements IPushService by passing each call to the push routing code: raw codes go to
 * PushRouter, and deep links open HandlePushActivity with their rule id. checkCode asks
 * RouteFactory for a target, and parseReportData lets PushRouter add parameters for the code to
 * the given event.
 */
package com.garnomex.biz.push.cmc

import android.content.Context
import android.net.Uri
import com.garnomex.biz.push.HandlePushActivity
import com.garnomex.biz.push.closeapp.FallbackTarget
import com.garnomex.biz.push.route.PushRouter
import com.garnomex.biz.push.route.RouteFactory
import com.garnomex.commonbiz.service.push.IPushService
import com.garnomex.lib.base.track.Event

class PushServiceImpl : IPushService {

    override fun handlePush(context: Context, code: String, source: String?) {
        PushRouter.launchFromPush(context, code, source)
    }

    override fun handlePushByDeepLink(context: Context, deepLink: Uri, ruleId: String) {
        HandlePushActivity.start(context, deepLink, ruleId)
    }

    override fun checkCode(code: String): Boolean {
        code ?: return false
        // A code is accepted exactly when RouteFactory maps it to something other than a
        // FallbackTarget.
        return RouteFactory.createTarget(code) !is FallbackTarget
    }

    override fun parseReportData(code: String, event: Event): Event {
        val ret = event ?: Event.create()
        val targetCode = code ?: return ret
        // The event is filled in place and the same instance is returned to the caller.
        PushRouter.addEventParams(targetCode, ret)
        return ret
    }
}
