/*
 * Builds request URLs for a user's profile, published videos and favourite videos from fixed
 * endpoints. Each request goes through AoNetFacade, and Gson decodes the body into a response
 * model. Every fetch catches its own exceptions and returns an ApiResult, so a caller never
 * receives a throw and instead inspects data and error through handle or handleWithLogin.
 */
package com.bytedance.awemeopen.domain.user2

import android.content.Context
import com.bytedance.awemeopen.domain.base.repo.GsonHolder
import com.bytedance.awemeopen.domain.base.repo.UrlBuilder
import com.bytedance.awemeopen.domain.result.ApiResult
import com.bytedance.awemeopen.infra.base.net.AoFromSource
import com.bytedance.awemeopen.infra.base.net.AoNetFacade

object UserApi {
    /**
     * Returns the object itself, giving callers an instance-style access path.
     */
    val instance get() = this
    var baseUrl = "https://open.douyin.com"
        private set
    /**
     * These endpoint URLs are concatenated once, when the object initializes, so they keep
     * whatever baseUrl held at that moment.
     */
    var profileUrl = baseUrl + "/aweme/open/export_sdk/user/profile"
        private set
    var publishedVideosUrl = baseUrl + "/aweme/open/export_sdk/user/published_video"
        private set
    var favouritesUrl = baseUrl + "/aweme/open/export_sdk/user/favourite"
        private set

    fun fetchProfile(context: Context, secUid: String, userOpenId: String): ApiResult<UserProfileResponse> {
        var data: UserProfileResponse? = null
        var error: Exception? = null
        try {
            val url = UrlBuilder.buildWithParams(profileUrl, mapOf(
                    "to_sec_uid" to secUid,
                    "user_open_id" to userOpenId))
            val response = AoNetFacade.request(url, AoFromSource.default_)
            // A throwable that is an Exception becomes the error. A null or non-Exception
            // throwable falls through to the status check.
            when (val ex = response.throwable) {
                is Exception -> error = ex
                else -> if (response.isSuccessful()) {
                    // The body is decoded only on a successful status.
                    data = GsonHolder.gson.fromJson<UserProfileResponse>(response.stringBody(), UserProfileResponse::class.java)
                }
            }
        } catch (ex: Exception) {
            // Failures while building the URL, sending the request or parsing the body land here,
            // so a malformed body gives error set and data null.
            error = ex
        }
        return ApiResult(data, error)
    }

    /**
     * Pages by the single cursor parameter, with count setting the page size sent to the server.
     */
    fun fetchPublishedVideos(context: Context, secUid: String, count: Int, cursor: Long): ApiResult<FeedResponse> {
        var data: FeedResponse? = null
        var error: Exception? = null
        try {
            val url = UrlBuilder.buildWithParams(publishedVideosUrl, mapOf(
                    "to_sec_uid" to secUid,
                    "count" to count,
                    "cursor" to cursor))
            val response = AoNetFacade.request(url, AoFromSource.default_)
            when (val ex = response.throwable) {
                is Exception -> error = ex
                else -> if (response.isSuccessful()) {
                    data = GsonHolder.gson.fromJson<FeedResponse>(response.stringBody(), FeedResponse::class.java)
                } else {
                    // A non-2xx status with no throwable still produces an error, so fail receives
                    // a non-null exception and errNo -1.
                    error = RuntimeException("resp not successful,code not in 200..299")
                }
            }
        } catch (ex: Exception) {
            error = ex
        }
        return ApiResult(data, error)
    }

    fun fetchFavourites(context: Context, secUid: String, count: Int, cursor: Long): ApiResult<FeedResponse> {
        var data: FeedResponse? = null
        var error: Exception? = null
        try {
            // Favourites page by max_cursor, with min_cursor fixed at 0, unlike published videos,
            // which send a single cursor key.
            val url = UrlBuilder.buildWithParams(favouritesUrl, mapOf(
                    "to_sec_uid" to secUid,
                    "count" to count,
                    "max_cursor" to cursor,
                    "min_cursor" to 0))
            val response = AoNetFacade.request(url, AoFromSource.default_)
            when (val ex = response.throwable) {
                is Exception -> error = ex
                else -> if (response.isSuccessful()) {
                    data = GsonHolder.gson.fromJson<FeedResponse>(response.stringBody(), FeedResponse::class.java)
                } else {
                    error = RuntimeException("resp not successful,code not in 200..299")
                }
            }
        } catch (ex: Exception) {
            error = ex
        }
        return ApiResult(data, error)
    }
}
