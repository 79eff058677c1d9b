/*
 * Keeps values parsed from a settings JSON string in one shared object. parseJson fills the fields
 * and then posts SettingsChangedEvent, so EventBus subscribers can read them again. Each setter,
 * and parseJson itself, skips its own work when PatchProxy reports support.
 */
package com.garnomex.commonbiz.settings

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

object SettingsStore {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    const val riskAreaKey = "riskarea"
    const val defaultRiskCode = "2"

    const val fallbackRiskCode = "2"

    var riskArea = 0

    var publisherGuideLayerInfo: JSONObject? = null
    var groupListStyle = "0"
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 20550).isSupported) return
            field = value
        }
    var groupDetailStyle = "0"
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 20551).isSupported) return
            field = value
        }


    fun parseJson(jsonString: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(jsonString), this, changeQuickRedirect, false, 20552).isSupported) return

        // Malformed JSON throws from the constructor and is swallowed, so every field keeps its
        // old value and no event is posted.
        try {
            val helper = JSONObject(jsonString)
            riskArea = helper.optInt(riskAreaKey)
            // If libra_result is absent, both styles keep their old values; a key missing inside
            // it sets the style to "".
            helper.optJSONObject("libra_result")?.run {
                groupListStyle = optString("group_list_style")
                groupDetailStyle = optString("group_detail_style")
            }
            publisherGuideLayerInfo = helper.optJSONObject("publisher_guide_layer_info")
            EventBus.getDefault().post(SettingsChangedEvent())
        } catch (ignore: JSONException) {
        }
    }

}
