/*
 * Extension helpers for `Event` that share one top-level `PatchProxy` redirect field.
 */
package com.garnomex.lib.base.track.utils

import android.text.TextUtils

import com.garnomex.lib.base.track.Event
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

import org.json.JSONObject

@JvmField
var changeQuickRedirect: ChangeQuickRedirect? = null

fun Event.addParamByJsonString(logParam: String?) {
    if (PatchProxy.proxy(arrayOf(this, logParam), null, changeQuickRedirect, true, 23419).isSupported) {
        return
    }
    try {
        // Null or empty strings add nothing, and malformed JSON is swallowed before `addParams`
        // runs, so the event stays unchanged.
        if (!TextUtils.isEmpty(logParam)) {
            addParams(JSONObject(logParam))
        }

    } catch (ignore: Exception) {
    }
}
