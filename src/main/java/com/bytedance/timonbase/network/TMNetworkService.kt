/*
 * Fetches remote settings through Retrofit by building query parameters from TimonState and
 * calling a GET endpoint, then returns the response body. The Retrofit client and its service
 * proxy are both created lazily, on the first fetch.
 */
package com.bytedance.timonbase.network

import android.os.Build
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Retrofit
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.QueryMap
import com.bytedance.timonbase.TimonState

object TMNetworkService {

    private const val BASE_URL = "https://config.example"
    private const val PLATFORM = "android"
    
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .build()
    }
    
    private val networkService: RequestService by lazy { retrofit.create(RequestService::class.java) }

    suspend fun fetchSettings(): ApiResponse<Settings>? {
        // buildMap produces a read-only map of query keys, and optional keys are left out rather
        // than sent empty.
        val params = buildMap {
            this["app_id"] = TimonState.processMode.toString()
            this["channel"] = TimonState.processName
            this["client_version"] = TimonState.lastReportTime.toString()
            this["platform"] = PLATFORM
            this["device_type"] = Build.MODEL
            // The device id is only sent when it is purely numeric
            val did = TimonState.defaultTagProvider.invoke()
            // For example, "12345" is sent, while "abc12" or an empty id leaves did out.
            if (did.isNotEmpty() && did.matches(Regex("\\d+"))) {
                this["did"] = did
            }
            if (TimonState.tagPrefix.isNotEmpty()) {
                this["uid"] = TimonState.tagPrefix
            }
        }
        // body() supplies the response payload or null, and the method returns it unchanged.
        return networkService.getSettings(params).execute().body()
    }

    private interface RequestService {
        @GET("/api/timon_config_proxy/config/get")
        fun getSettings(@QueryMap params: Map<String, String>): Call<ApiResponse<Settings>>
    }

}
