/*
 * Collects a fixed set of host-app, SDK, device, network and display values into a key-to-value
 * map. It delivers them either as request headers through applyCommonHeaders or as URL query
 * parameters through appendCommonQuery. Both paths build a fresh map through putHeaderValues on
 * every call, so the values reflect the environment at that moment.
 */
package com.bytedance.awemeopen.infra.base.net.common

import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.bytedance.awemeopen.infra.base.app.AppHolder
import com.bytedance.awemeopen.infra.base.env.AppEnv
import com.bytedance.awemeopen.infra.util.DisplayUtils
import com.bytedance.awemeopen.infra.util.NetworkUtils
import com.bytedance.awemeopen.servicesapi.network.AoNetHeaders
import java.util.LinkedHashMap

internal object CommonHeaders {

    @JvmStatic
    fun applyCommonHeaders(bdpNetHeaders: AoNetHeaders.HeadersBuilder) {
        // A LinkedHashMap keeps insertion order, so headers are added in the order putHeaderValues
        // writes them. The application context from AppHolder is used because no context is passed
        // in.
        val commonHeaders = LinkedHashMap<String, String>()
        putHeaderValues(AppHolder.getApplication(), commonHeaders)
        bdpNetHeaders.addAll(commonHeaders)
    }

    private fun appendCommonQuery(context: Context, url: String): String {
        // An empty URL is returned unchanged rather than parsed.
        if (TextUtils.isEmpty(url)) {
            return url
        }
        val uri = Uri.parse(url)
        val builder = uri.buildUpon()

        val commonHeaders = LinkedHashMap<String, String>()
        putHeaderValues(context, commonHeaders)
        // Pairs with an empty name or value are skipped, so an empty host channel, for example,
        // adds no query parameter at all.
        commonHeaders.forEach { (paramName, paramValue) ->
            if (paramName.isNotEmpty() && paramValue.isNotEmpty()) {
                builder.appendQueryParameter(paramName, paramValue)
            }
        }
        return builder.toString()
    }

    /**
     * Writes twelve entries under fixed keys, overwriting any existing entry that has the same
     * key.
     */
    private fun putHeaderValues(context: Context, commonHeaders: MutableMap<String, String>) {
        commonHeaders["ao-app-id"] = AppEnv.getHostAppId()
        commonHeaders["ao-device-id"] = AppEnv.getHostDeviceId()
        commonHeaders["ao-ac"] = NetworkUtils.getNetworkAccessType(context)
        commonHeaders["ao-host-version"] = AppEnv.getHostVersionName()
        commonHeaders["ao-sdk-version-code"] = AppEnv.getSdkVersionCode().toString()
        commonHeaders["ao-sdk-version"] = AppEnv.getSdkVersionName3Digit()
        commonHeaders["ao-device-type"] = Build.MODEL
        commonHeaders["ao-app-name"] = AppEnv.getHostAppName()
        commonHeaders["ao-channel"] = AppEnv.getHostChannel()
        commonHeaders["ao-os-version"] = AppEnv.getOsVersion()
        commonHeaders["ao-device-platform"] = AppEnv.getPlatformName()
        commonHeaders["ao-resolution"] = DisplayUtils.getResolution(context)
    }
}
