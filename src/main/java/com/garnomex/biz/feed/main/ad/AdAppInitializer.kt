/*
 * Reads the ad app id from the bundled properties and, when it is present, copies the stored
 * device id into AdManager's deviceId and adSlotId. init calls buildDeviceArray, which reads the
 * same preferences file and key that AdManager.ensureDeviceId writes. Both methods first pass
 * their arguments to PatchProxy.proxy and stop early when it reports isSupported.
 */
package com.garnomex.biz.feed.main.ad

import android.content.Context
import com.garnomex.commbizwidget.R
import com.garnomex.lib.base.App
import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONArray
import org.json.JSONObject

object AdAppInitializer {
    @JvmField
    var quickRedirect: ChangeQuickRedirect? = null
    /**
     * Set only after the app id is found and buildDeviceArray has run, so an empty or missing id
     * leaves it false and a later init call tries again.
     */
    private var initialized = false
    private const val APP_ID_KEY = "ad_app_id"

    fun init(context: Context) {
        if (!PatchProxy.proxy(arrayOf<Any>(context), this, quickRedirect, false, 5102).isSupported && !initialized) {
            val appId = AdManager.readConfigProperty(context, APP_ID_KEY)
            if (appId.isNullOrEmpty()) {
                return
            }
            Logger.i("ad", "appId: $appId")
            context.getString(R.string.ad_bcy_name)
            buildDeviceArray()
            initialized = true
        }
    }

    // Caches the stored device id and returns it as a JSON array of name/value entries.
    private fun buildDeviceArray(): String {
        val proxy = PatchProxy.proxy(arrayOfNulls(0), this, quickRedirect, false, 5101)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        var jsonArray = JSONArray()
        try {
            // Same file as AdManager.ADS_PREFS_NAME; if ensureDeviceId has not stored a did yet,
            // deviceId becomes null and the array stays empty.
            val sp = App.context().getSharedPreferences("bcy_ads_config", Context.MODE_PRIVATE)
            val did = sp.getString(AdManager.DID_KEY, null)
            AdManager.deviceId = did

            if (!did.isNullOrEmpty()) {
                val encryptedDidJson = JSONObject()
                encryptedDidJson.put("name", "device_id")
                encryptedDidJson.put("value", did)
                AdManager.adSlotId = encryptedDidJson.getString("value")
                jsonArray.put(encryptedDidJson)
            }

        } catch (exception: Throwable) {
        }

        return jsonArray.toString()
    }
}
