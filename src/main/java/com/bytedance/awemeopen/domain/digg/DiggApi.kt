/*
 * Sends one like or unlike request for an item and returns the parsed reply or the error inside an
 * ApiResult. The endpoint is built once when the object initializes, and the getters only read it.
 * requestDigg puts the item id and the action code in the query, sends an empty-body request with
 * the token header, and turns every Exception into a field of the result instead of throwing it.
 */
package com.bytedance.awemeopen.domain.digg

import android.content.Context
import com.bytedance.awemeopen.domain.base.repo.GsonHolder
import com.bytedance.awemeopen.domain.base.repo.UrlBuilder
import com.bytedance.awemeopen.domain.result.ApiResult
import com.bytedance.awemeopen.infra.base.net.AoFromSource
import com.bytedance.awemeopen.infra.base.net.AoNetFacade

object DiggApi {
    private var baseUrl: String

    private var diggUrl: String

    init {
        baseUrl = "https://open.douyin.com"
        diggUrl = baseUrl + "/aweme/open/export_sdk/digg"
    }

    fun getBaseUrl(): String {
        return baseUrl
    }

    fun getDiggUrl(): String {
        return diggUrl
    }

    /**
     * 请求点赞接口，type 为 1 点赞、0 取消点赞。
     */
    fun requestDigg(context: Context, aid: String, token: String, type: Int): ApiResult<DiggResult> {
        var result: DiggResult? = null
        var exception: Exception? = null

        try {
            // The type argument is passed as given, so callers must send 1 to like or 0 to unlike.
            val finalUrl = UrlBuilder.buildWithParams(diggUrl, mapOf("aweme_id" to aid, "type" to type))
            val httpResponse = AoNetFacade.requestWithEmptyBody(
                url = finalUrl,
                fromSource = AoFromSource.default_,
                headers = mapOf(
                    "access-token" to token,
                    "Content-Type" to "application/json",
                )
            )
            // A Throwable that is not an Exception casts to null here, and then the success check
            // decides the result.
            exception = httpResponse.throwable as? Exception
            if (exception != null) {
                result = null
            } else if (httpResponse.isSuccessful()) {
                val raw = httpResponse.stringBody()
                result = GsonHolder.gson.fromJson(raw, DiggResult::class.java)
            }
        } catch (ex: Exception) {
            exception = ex
            result = null
        }
        return ApiResult(result, exception)
    }
}
