/*
 * Sends one follow or unfollow call as a JSON POST, with the token in the access-token header, and
 * parses the reply into a FollowResult with Gson. Every exception is caught and returned inside
 * ApiResult, so callers see failures only through that result.
 */
package com.bytedance.awemeopen.domain.follow

import android.content.Context
import com.bytedance.awemeopen.domain.base.repo.GsonHolder
import com.bytedance.awemeopen.domain.result.ApiResult
import com.bytedance.awemeopen.infra.base.net.AoNetFacade
import org.json.JSONObject

object FollowRepository {

  var baseUrl: String = "https://open.douyin.com"
    private set

  /**
   * Built once from baseUrl when the object initializes.
   */
  var followUrl: String = baseUrl + "/aweme/open/export_sdk/follow"
    private set

  fun postFollowAction(
    context: Context,
    secUid: String,
    token: String,
    action: Int,
    followFromPre: Int?,
    followFromLabel: Int?,
    followFromAction: Int?
  ): ApiResult<FollowResult> {
    return try {
      val json = JSONObject().apply {
        put("to_sec_uid", secUid)
        put("action_type", action)
        // The three follow_from fields are sent only for action 1, and each only when it is not
        // null.
        if (action == 1) {
          if (followFromPre != null) {
            put("follow_from_pre", followFromPre)
          }
          if (followFromLabel != null) {
            put("follow_from_label", followFromLabel)
          }
          if (followFromAction != null) {
            put("follow_from_action", followFromAction)
          }
        }
      }
      val body = AoNetFacade.fetchBodyWithJson(
        followUrl,
        mapOf(
          "access-token" to token,
          "Content-Type" to "application/json"
        ),
        json.toString()
      )
      // A null body yields an ApiResult with neither data nor an error.
      ApiResult(
        body?.let { GsonHolder.gson.fromJson(it, FollowResult::class.java) },
        null
      )
    } catch (e: Exception) {
      ApiResult(null, e)
    }
  }
}
