/*
 * Sends one collect or uncollect request for an item, with a JSON body of item id, type and action
 * flag and an access-token header, and parses the reply into CollectResult. Exceptions are not
 * thrown to the caller; an exception from the network layer, from parsing or from building the
 * request is returned inside ApiResult next to a null result.
 */
package com.bytedance.awemeopen.domain.collect

import com.bytedance.awemeopen.domain.base.repo.ApiConfig
import com.bytedance.awemeopen.domain.base.repo.GsonHolder
import com.bytedance.awemeopen.domain.base.repo.UrlBuilder
import com.bytedance.awemeopen.domain.result.ApiResult
import com.bytedance.awemeopen.infra.base.net.AoFromSource
import com.bytedance.awemeopen.infra.base.net.AoNetFacade
import org.json.JSONObject

object CollectApi {
    const val BASE_URL = ApiConfig.BASE_URL
    private const val COLLECT_ITEM_URL = BASE_URL + "/aweme/open/export_sdk/collect/item"

    fun requestCollect(
        token: String,
        itemType: Int,
        aid: String,
        action: Boolean
    ): ApiResult<CollectResult> {
        var result: CollectResult? = null
        var error: Exception? = null

        try {
            val body = JSONObject().apply {
                put("item_id", aid)
                put("item_type", itemType)
                put("action", action)
            }

            // With an empty map, no query parameters are added to the endpoint URL.
            val url = UrlBuilder.buildWithParams(COLLECT_ITEM_URL, emptyMap())
            val headers = mapOf(
                "access-token" to token,
                "Content-Type" to "application/json"
            )

            val response = AoNetFacade.requestWithJsonBodyAndHeaders(url, AoFromSource.default_, body, headers)

            val throwable = response.throwable
            // A throwable that is not an Exception, or an unsuccessful response, leaves both
            // result and error null.
            if (throwable is Exception) {
                error = throwable
            } else if (response.isSuccessful()) {
                val responseStr = response.stringBody()
                // An empty body gives a null result; a malformed body throws and is caught below.
                result = GsonHolder.gson.fromJson(responseStr, CollectResult::class.java)
            }
        } catch (e: Exception) {
            error = e
        }

        return ApiResult(result, error)
    }
}
