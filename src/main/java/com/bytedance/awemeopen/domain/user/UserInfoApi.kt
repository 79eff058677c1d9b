/*
 * Fetches the user profile synchronously with an access token and packs either the parsed body or
 * an error into an ApiResult. The request goes to userInfoUrl, which init sets. An Exception
 * thrown while requesting or parsing is caught and stored as the result's exception, not rethrown.
 */
package com.bytedance.awemeopen.domain.user

import android.content.Context
import com.bytedance.awemeopen.domain.base.repo.GsonHolder
import com.bytedance.awemeopen.domain.result.ApiResult
import com.bytedance.awemeopen.domain.user2.UserProfileResponse
import com.bytedance.awemeopen.infra.base.net.AoNetFacade

internal object UserInfoApi {

    var baseUrl: String = "https://open.douyin.com"
        private set

    var userInfoUrl: String = ""
        private set

    init {
        baseUrl = "https://open.douyin.com"
        userInfoUrl = "https://open.douyin.com" + "/aweme/open/export_sdk/user/info"
    }

    fun fetchUserInfo(context: Context, accessToken: String): ApiResult<UserProfileResponse> {
        var response: UserProfileResponse? = null
        var exception: Exception? = null
        try {
            // The same token is sent under both header names.
            val headers = mapOf(
                "access-token" to accessToken,
                "bd-ticket-guard-target" to accessToken
            )

            val resp = AoNetFacade.requestWithHeaderMap(userInfoUrl, headers.toMutableMap())

            val throwable = resp.throwable
            // A throwable that is not an Exception is dropped, and an unsuccessful response sets
            // neither field, so both parts of the ApiResult can come back null.
            if (throwable is Exception) {
                exception = throwable
            } else if (resp.isSuccessful()) {
                val respStr = resp.stringBody()
                response = GsonHolder.gson.fromJson(respStr, UserProfileResponse::class.java)
            }
        } catch (e: Exception) {
            exception = e
        }

        return ApiResult(response, exception)
    }
}
