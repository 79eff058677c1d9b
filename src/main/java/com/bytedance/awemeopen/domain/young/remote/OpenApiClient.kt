/*
 * Calls the minor-mode open API endpoints under one base URL. Each fetch method builds a query URL
 * from its arguments, calls AoNetFacade and uses its return value directly, then parses the body
 * with the shared Gson. Every method returns an ApiResult instead of throwing. Errors from
 * building the URL, fetching or parsing are caught and carried as the result's error. The object
 * holds only URL strings, so calls share no mutable state.
 */
package com.bytedance.awemeopen.domain.young.remote

import android.content.Context
import com.bytedance.awemeopen.domain.base.repo.GsonHolder
import com.bytedance.awemeopen.domain.base.repo.UrlBuilder
import com.bytedance.awemeopen.domain.digg.DiggResult
import com.bytedance.awemeopen.domain.result.ApiResult
import com.bytedance.awemeopen.infra.base.env.AppEnv
import com.bytedance.awemeopen.infra.base.net.AoFromSource
import com.bytedance.awemeopen.infra.base.net.AoNetFacade

object OpenApiClient {

    val baseUrl = "https://open.douyin.com"
    val feedUrl = "$baseUrl/aweme/open/export_sdk/minor/feed" // 推荐Feed流接口 不分页
    val diggUrl = "$baseUrl/aweme/open/export_sdk/minor/digg" // 点赞接口
    val otherInfoUrl = "$baseUrl/aweme/open/export_sdk/minor/other_info" // 查看个人作品信息
    val publishItemUrl = "$baseUrl/aweme/open/export_sdk/minor/publish_item" // 发布作品Feed列表-分页

    fun fetchFeed(context: Context, birthday: String?): ApiResult<FeedDataResponse> {
        return try {
            // The query carries device_id on every call and birthday only when one is given; a
            // null birthday leaves the key out.
            val params = mutableMapOf<String, String>().apply {
                this["device_id"] = AppEnv.getHostDeviceId()
                birthday?.let { this["birthday"] = it }
            }
            val url = UrlBuilder.buildWithParams(feedUrl, params)
            val respBody = AoNetFacade.fetchBody(url)
            // Only a missing body counts as failure here. The HTTP status is not checked, so any
            // body that comes back is handed to Gson.
            if (respBody == null) {
                val ex = Exception("fetchFeed but got empty body result")
                ApiResult(null, ex)
            } else {
                val data = GsonHolder.gson.fromJson(respBody, FeedDataResponse::class.java)
                ApiResult(data, null)
            }
        } catch (e: Exception) {
            return ApiResult(null, e)
        }
    }

    fun fetchDigg(context: Context, aid: String, token: String, type: Int): ApiResult<DiggResult> {
        return try {
            val params = mapOf("aweme_id" to aid, "type" to type)
            val url = UrlBuilder.buildWithParams(diggUrl, params)
            // The token goes in the access-token header, not the query, and the request is sent
            // with an empty body.
            val headers = mapOf("access-token" to token, "Content-Type" to "application/json")
            val resp = AoNetFacade.requestWithEmptyBody(url, AoFromSource.default_, headers = headers)
            // A throwable that is an Exception becomes the error; no throwable, or a Throwable
            // that is not an Exception, falls to the else branch.
            when (resp.throwable) {
                is Exception -> return ApiResult(null, resp.throwable as Exception)
                else -> {
                    var data: DiggResult? = null
                    // On a non-successful status, data stays null and the error is also null, so
                    // the result has neither set; fetchOtherInfo behaves the same way.
                    if (resp.isSuccessful()) {
                        val body = resp.stringBody()
                        data = GsonHolder.gson.fromJson(body, DiggResult::class.java)
                    }
                    ApiResult(data, null)
                }
            }
        } catch (e: Exception) {
            ApiResult(null, e)
        }
    }

    fun fetchPublishItems(context: Context, secUid: String, count: Int, cursor: Long): ApiResult<ItemDataResponse> {
        return try {
            // No paging state is kept here; the caller supplies count and cursor on each call.
            val params = mapOf("to_sec_uid" to secUid, "count" to count, "cursor" to cursor)
            val url = UrlBuilder.buildWithParams(publishItemUrl, params)
            val resp = AoNetFacade.request(url = url, fromSource = AoFromSource.default_)
            when (resp.throwable) {
                is Exception -> ApiResult(null, resp.throwable as Exception)
                else -> {
                    var data: ItemDataResponse? = null
                    // Unlike fetchDigg and fetchOtherInfo, a non-successful status here becomes a
                    // RuntimeException error.
                    if (resp.isSuccessful()) {
                        val body = resp.stringBody()
                        data = GsonHolder.gson.fromJson(body, ItemDataResponse::class.java)
                        ApiResult(data, null)
                    } else {
                        val e = RuntimeException("resp not successful,code not in 200..299")
                        ApiResult(null, e)
                    }
                }
            }
        } catch (e: Exception) {
            ApiResult(null, e)
        }
    }

    fun fetchOtherInfo(context: Context, secUid: String): ApiResult<UserDataResponse> {
        return try {
            val params = mapOf("to_sec_uid" to secUid)
            val url = UrlBuilder.buildWithParams(otherInfoUrl, params)
            val resp = AoNetFacade.request(url = url, fromSource = AoFromSource.default_)
            when (resp.throwable) {
                is Exception -> ApiResult(null, resp.throwable as Exception)
                else -> {
                    var data: UserDataResponse? = null
                    if (resp.isSuccessful()) {
                        val body = resp.stringBody()
                        data = GsonHolder.gson.fromJson(body, UserDataResponse::class.java)
                    }
                    ApiResult(data, null)
                }
            }
        } catch (e: Exception) {
            ApiResult(null, e)
        }
    }
}
