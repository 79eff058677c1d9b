/*
 * Fetches settings with a GET on the host network stack and turns the reply into a
 * SettingsResponse. The HTTP code and message are always copied. The request counts as a success
 * only when the body's message equals "success", and only then are data.settings, ctx_infos,
 * vid_info and settings_time read. Any JSON error is logged and reported, and the partly filled
 * response is still returned.
 */
package com.bytedance.awemeopen.infra.plugs.settings

import android.content.Context
import android.text.TextUtils
import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.base.net.AoFromSource
import com.bytedance.awemeopen.infra.base.net.AoNetFacade
import com.bytedance.awemeopen.infra.base.net.AoNetRequest
import com.bytedance.awemeopen.infra.base.net.AoRequestType
import com.bytedance.awemeopen.infra.base.npth.ErrorPriority
import com.bytedance.awemeopen.infra.base.npth.ExceptionReporter
import org.json.JSONObject

object BdpAppSettingsServiceImpl : BdpAppSettingsService {

    private var TAG = "BdpAppSettingsServiceImpl"
    private var settingsKey = "sdk_key_aweme_open"

    override fun fetchSettings(context: Context, request: SettingsRequest): SettingsResponse {
        AppLogger.logInfo(TAG, "Start request settings: $request")
        val url = request.buildUrl()
        val netRequest = AoNetRequest.Builder(url, AoFromSource.settings)
            .requestLibType(AoRequestType.HOST)
            .addCommonParams(true)
            .get()
            .build()
        val netResponse = AoNetFacade.newCall(netRequest).execute()
        val result = SettingsResponse()
        result.resultCode = netResponse.code
        result.message = netResponse.message
        try {
            val rawJson = netResponse.stringBody()
            val jsonObj = JSONObject(rawJson)
            AppLogger.logInfo(TAG, "Settings are: $rawJson")
            result.setRawJson(jsonObj)
            // A missing message field throws into the catch, leaving success false.
            result.success = TextUtils.equals("success", jsonObj.getString("message"))
            if (result.success) {
                var settings = jsonObj.getJSONObject("data").getJSONObject("settings")
                // Settings nested under this key trigger a p1 error report and are then unwrapped
                // one level.
                if (settings.has(settingsKey)) {
                    ExceptionReporter.reportError(
                        ErrorPriority.p1, "settings", "caller_name=null", "url:$url", Exception()
                    )
                    settings = settings.getJSONObject(settingsKey)
                }
                result.data = settings
                // A missing ctx_infos or vid_info throws after success and data are already set,
                // so the response keeps them while requestId or extra stays unset.
                result.requestId = jsonObj.getJSONObject("data").getString("ctx_infos")
                result.extra = jsonObj.getJSONObject("data").getJSONObject("vid_info")
                // settings_time is optional and defaults to 0; it is stored as expireTime.
                result.expireTime = jsonObj.getJSONObject("data").optLong(
                    "settings_time",
                    0
                )
            }
        } catch (e: Exception) {
            AppLogger.logError(TAG, "parse_json_error", e)
            ExceptionReporter.reportError(ErrorPriority.p1, "settings", "parse_json_error", "", e)
        }
        return result
    }
}
