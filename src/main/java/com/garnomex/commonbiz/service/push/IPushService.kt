/*
 * Push contract on ICMCService: open a push by code or deep link, check codes, and turn a code
 * into tracking Event data.
 */
package com.garnomex.commonbiz.service.push

import android.content.Context
import android.net.Uri
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.cmc.service.ICMCService

interface IPushService: ICMCService {
    fun handlePush(context: Context, code: String, source: String? = null)
    fun handlePushByDeepLink(context: Context, deepLink: Uri, ruleId: String = "")
    fun checkCode(code: String):Boolean
    fun parseReportData(code:String, event: Event): Event
}
