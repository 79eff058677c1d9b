/*
 * Builds request URLs for three comment endpoints on one host, fetches each body through
 * AoNetFacade and maps it with the shared Gson instance. Every method returns an ApiResult holding
 * either the parsed model or the caught exception. The list and reply calls unwrap the top-level
 * "data" field, while the digg call maps the whole body.
 */
package com.bytedance.awemeopen.domain.comment

import android.content.Context
import com.bytedance.awemeopen.bizmodels.comment.CommentDefaults
import com.bytedance.awemeopen.bizmodels.comment.CommentListResponse
import com.bytedance.awemeopen.domain.base.repo.GsonHolder
import com.bytedance.awemeopen.domain.base.repo.UrlBuilder
import com.bytedance.awemeopen.domain.result.ApiResult
import com.bytedance.awemeopen.infra.base.net.AoNetFacade
import com.google.gson.JsonObject
import com.google.gson.JsonParser

object CommentApi {
    /**
     * Every endpoint URL below is derived from this host.
     */
    private const val baseUrl = "https://open.douyin.com"
    private val commentListUrl = baseUrl + "/aweme/open/export_sdk/comment/comment_list"
    private val replyListUrl = baseUrl + "/aweme/open/export_sdk/comment/reply_list"
    private val diggUrl = baseUrl + "/aweme/open/export_sdk/comment/digg"

    /**
     * Cursor and count are sent unchanged as query parameters, so paging state stays with the
     * caller.
     */
    fun fetchCommentList(
        context: Context,
        aid: String,
        cursor: Long,
        count: Int
    ): ApiResult<CommentListResponse> {
        val url = UrlBuilder.buildWithParams(
            commentListUrl,
            mapOf("aweme_id" to aid, "cursor" to cursor, "count" to count)
        )
        var resp: CommentListResponse? = null
        var ex: Exception? = null
        try {
            val json = AoNetFacade.fetchBody(url)
            if (json != null) {
                // A body that is not a JSON object makes this cast throw. That error, like parse
                // or Gson errors, is caught below and returned through ex. A missing "data" key
                // leaves resp null.
                val data = (JsonParser().parse(json) as JsonObject).get("data")
                resp = GsonHolder.gson.fromJson(data, CommentListResponse::class.java)
            }
        } catch (e: Exception) {
            ex = e
        }
        // resp and ex are never both set, because resp is assigned last in the try. Both stay null
        // if fetchBody returns null.
        return ApiResult(resp, ex)
    }

    /**
     * Nullable arguments go into the map as they are, so how they are encoded is up to UrlBuilder.
     * Note that insertCids is sent under the key insert_ids.
     */
    fun fetchReplyList(
        context: Context,
        commentId: String,
        cursor: Long,
        count: Int,
        topIds: String?,
        itemId: String?,
        insertCids: String?,
        channelId: Int,
        city: String?,
        followerCount: Int?,
        isFamiliar: Int?,
        userAvatarShrink: String?
    ): ApiResult<CommentListResponse> {
        val url = UrlBuilder.buildWithParams(
            replyListUrl,
            mapOf(
                "comment_id" to commentId,
                "cursor" to cursor,
                "count" to count,
                "top_ids" to topIds,
                "item_id" to itemId,
                "insert_ids" to insertCids,
                "channel_id" to channelId,
                "city" to city,
                "follower_count" to followerCount,
                "is_familiar" to isFamiliar,
                "user_avatar_shrink" to userAvatarShrink
            )
        )
        var resp: CommentListResponse? = null
        var ex: Exception? = null
        try {
            val json = AoNetFacade.fetchBody(url)
            if (json != null) {
                val data = (JsonParser().parse(json) as JsonObject).get("data")
                resp = GsonHolder.gson.fromJson(data, CommentListResponse::class.java)
            }
        } catch (e: Exception) {
            ex = e
        }
        return ApiResult(resp, ex)
    }

    fun fetchDiggResult(
        context: Context,
        cid: String,
        aid: String,
        diggType: Int
    ): ApiResult<CommentDefaults> {
        val url = UrlBuilder.buildWithParams(
            diggUrl,
            mapOf("cid" to cid, "aweme_id" to aid, "digg_type" to diggType)
        )
        var resp: CommentDefaults? = null
        var ex: Exception? = null
        try {
            val json = AoNetFacade.fetchBody(url)
            if (json != null) {
                // There is no "data" unwrapping here: the whole body becomes CommentDefaults.
                resp = GsonHolder.gson.fromJson(json, CommentDefaults::class.java)
            }
        } catch (e: Exception) {
            ex = e
        }
        return ApiResult(resp, ex)
    }
}
