/*
 * Sends ad events along two paths that build the same base extras JSON. logAdEvent passes it to
 * b.b with the event, the label, the value (0 when null) and a zero. logAdEventV3 adds tag,
 * category and value keys and posts it to BcyAppLog.onEventV3, using labelName as the event name.
 * Both parse logExtra into an object, falling back to an empty one when it is null or unparsable.
 */
package com.garnomex.biz.commerce.log

import android.content.Context
import com.garnomex.biz.commerce.event.AdEventNames
import com.garnomex.lib.base.applog.BcyAppLog
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.ss.android.common.b.b
import org.json.JSONException
import org.json.JSONObject

object AdLogger {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    fun logAdEvent(
        context: Context,
        eventName: String,
        labelName: String,
        value: Long?,
        logExtra: String?,
        extras: JSONObject? = null
    ) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, eventName, labelName, value, logExtra, extras), this, changeQuickRedirect, false, 4640).isSupported) {
            return
        }
        val logExtraString = logExtra?: ""
        val logExtraObj = try {
            JSONObject(logExtraString)
        } catch (ex: Exception) {
            JSONObject()
        }

        // A caller-supplied extras object is changed in place: isAdEvent and logExtra overwrite
        // any existing entries under those keys.
        val extraObj = extras?: JSONObject()
        extraObj.put(AdEventNames.LogKeys.isAdEvent, AdEventNames.UmengKeys.adEventFlag)
        extraObj.put(AdEventNames.LogKeys.logExtra, logExtraObj)

        b.b(context, eventName, labelName, value?: 0, 0, extraObj)
    }

    @Throws(JSONException::class)
    fun logAdEventV3(
        context: Context,
        eventName: String,
        labelName: String,
        value: Long?,
        logExtra: String?,
        extras: JSONObject? = null
    ) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, eventName, labelName, value, logExtra, extras), this, changeQuickRedirect, false, 4641).isSupported) {
            return
        }
        val logExtraString = logExtra?: ""
        val logExtraObj = try {
            JSONObject(logExtraString)
        } catch (ex: Exception) {
            JSONObject()
        }

        val extraObj = extras?: JSONObject()
        extraObj.put(AdEventNames.LogKeys.isAdEvent, AdEventNames.UmengKeys.adEventFlag)
        extraObj.put(AdEventNames.LogKeys.logExtra, logExtraObj)
        extraObj.put(AdEventNames.LogKeys.tag, eventName)
        extraObj.put(AdEventNames.LogKeys.category, AdEventNames.UmengKeys.umengCategory)
        // In org.json, put with a null value removes the key, so a null value leaves no value
        // entry here, whereas logAdEvent substitutes 0.
        extraObj.put(AdEventNames.LogKeys.value, value)

        BcyAppLog.onEventV3(labelName, extraObj)
    }
}
