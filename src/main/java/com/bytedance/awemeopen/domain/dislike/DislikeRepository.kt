/*
 * Posts a dislike for an author's item as JSON and wraps the parsed SavedStatusResponse or the
 * thrown exception in an ApiResult.
 */
package com.bytedance.awemeopen.domain.dislike

import android.content.Context
import com.bytedance.awemeopen.bizmodels.saved.SavedStatusResponse
import com.bytedance.awemeopen.domain.base.repo.GsonHolder
import com.bytedance.awemeopen.domain.result.ApiResult
import com.bytedance.awemeopen.infra.base.env.AppEnv
import com.bytedance.awemeopen.infra.base.net.AoNetFacade
import org.json.JSONObject

object DislikeRepository {

    private const val baseUrl = "https://open.douyin.com"

    const val dislikeUrl = "$baseUrl/aweme/open/export_sdk/dislike/item"

    fun requestDislike(context: Context, authorId: String, itemId: String, accessToken: String?): ApiResult<SavedStatusResponse> {

        // A null token or host app id is sent as an empty header value rather than leaving the
        // header out.
        val headers = mapOf("access-token" to (accessToken ?: ""), "ao-app-id" to (AppEnv.getHostAppId() ?: ""))
        val params = JSONObject()
            .put("author_id", authorId)
            .put("item_id", itemId)

        var exception: Exception? = null
        var savedStatusResponse: SavedStatusResponse? = null
        try {
            val response = AoNetFacade.requestWithJsonParams(dislikeUrl, headers, params)
            // A non-successful response leaves both values null, so the ApiResult then carries
            // neither data nor an exception.
            if (response.isSuccessful()) {
                savedStatusResponse = GsonHolder.gson.fromJson(response.stringBody(), SavedStatusResponse::class.java)
            }
        } catch (e: Exception) {
            exception = e
        }
        return ApiResult(savedStatusResponse, exception)
    }

}
