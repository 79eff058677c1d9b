/*
 * Builds the common parameters attached to events: login state from LoginManager plus SDK and host
 * version data from AppEnv. Each call reads current values, so a login change shows up in the next
 * event without any refresh.
 */
package com.bytedance.awemeopen.infra.base.event

import com.bytedance.awemeopen.infra.base.env.AppEnv
import com.bytedance.awemeopen.infra.base.login.LoginManager
import com.bytedance.awemeopen.infra.base.login.LoginSource

import java.util.HashMap

import org.json.JSONObject

object EventParams : EventParamsProvider {
    override fun getParams(): JSONObject {
        val jsonObject = JSONObject()
        fillEventParams(jsonObject)
        return jsonObject
    }

    fun fillEventParams(jsonObject: JSONObject) {
        // No login info yields an empty open id rather than leaving the key out.
        val openId = LoginManager.loginInfo?.openId ?: ""
        jsonObject.put("aosdk_open_id", openId)
        jsonObject.put("is_auth", if (LoginManager.isLoggedIn()) "1" else "0")
        jsonObject.put(
            "is_auto_auth",
            if (LoginManager.loginInfo?.loginSource == LoginSource.AUTO_LOGIN) {
                "1"
            } else {
                "0"
            }
        )
        jsonObject.put("origin_app_id", AppEnv.getHostAppId())

        jsonObject.put("aosdk_version", AppEnv.getSdkVersionName3Digit())
        jsonObject.put("aosdk_version_code", AppEnv.getSdkVersionCode())
        jsonObject.put("aosdk_full_version", AppEnv.getSdkFullVersion())

        jsonObject.put("host_version", AppEnv.getHostVersionName())
        jsonObject.put("host_version_code", AppEnv.getHostVersionCode())
        jsonObject.put("host_update_version_code", AppEnv.getHostUpdateVersionCode())
    }

    fun getEventParamsMap(): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        // Each getParams call builds a fresh object; getString coerces non-string values, so
        // aosdk_version_code, for example, ends up as the string "10102".
        for (key in getParams().keys()) {
            params[key] = getParams().getString(key)
        }
        return params
    }
}
