/*
 * Reports a share action as item_share by passing the event type, and a JSON object holding the
 * platform name, to b_2.a.
 */
package com.garnomex.commonbiz.share.util

import com.bytedance.apm.b_2
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONException
import org.json.JSONObject

object ShareEventReporter {
    const val EVENT_NAME = "item_share"

    @JvmStatic
    fun reportShareEvent(eventType: Int, platform: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(eventType, platform), null, changeQuickRedirect, true, 20682).isSupported) return

        val jsonObject = JSONObject()
        // A JSONException from put is swallowed, so the event is still sent, possibly with an
        // empty object.
        try {
            jsonObject.put("platform", platform)
        } catch (e: JSONException) {
        }

        b_2.a(EVENT_NAME, eventType, jsonObject, null, null)
    }

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
