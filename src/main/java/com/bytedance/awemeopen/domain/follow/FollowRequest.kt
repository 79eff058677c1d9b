/*
 * Carries one pending follow or unfollow and sends it when a token arrives through onValue, either
 * directly from FollowManager or later from the onAuthRequired handler. The network call runs
 * inside AoPool.scheduleLambda, and its result is handled inside AoPool.enqueueLambda. There, the
 * success branch checks the returned isFollow against the expected direction before updating the
 * cache.
 */
package com.bytedance.awemeopen.domain.follow

import android.content.Context
import com.bytedance.awemeopen.domain.base.listener.StringCallback
import com.bytedance.awemeopen.infra.base.task.AoPool

class FollowRequest(
  val context: Context,
  val secUid: String,
  val action: Int,
  val follow: Boolean,
  val config: FollowConfig,
  val successCallback: (String, Int) -> Unit
) : StringCallback {

  override fun onValue(token: String) {
    // serverRecord is read before scheduling, so a later reassignment does not reach this request.
    val extra = config.serverRecord
    AoPool.scheduleLambda {
      // likeCount, shareCount and commentCount are passed, in that order, as the three follow_from
      // values.
      val result = FollowRepository.postFollowAction(
        context,
        secUid,
        token,
        action,
        extra?.likeCount,
        extra?.shareCount,
        extra?.commentCount
      )
      AoPool.enqueueLambda {
        result.handleWithLogin(
          {
            val data = this
            if (follow) {
              // A follow succeeds on 1, 2 or 4. successCallback updates the cache before
              // onFollowed fires.
              if (FollowManager.isFollowAction(data.isFollow) == true ||
                FollowManager.isMutualAction(data.isFollow) == true
              ) {
                successCallback(secUid, data.isFollow)
                config.onFollowed?.invoke(context, "")
              } else {
                // An unexpected state reports status -1 with an empty message.
                config.onFollowError?.invoke(context, "", -1)
              }
            } else {
              // An unfollow succeeds only on 0.
              if (FollowManager.isUnfollowAction(data.isFollow) == true) {
                successCallback(secUid, data.isFollow)
                config.onFollowed?.invoke(context, "")
              } else {
                config.onFollowError?.invoke(context, "", -1)
              }
            }
          },
          { exception, status ->
            config.onFollowError?.invoke(context, exception?.message ?: "", status)
          },
          {
            // The third handler passes null rather than this request.
            config.onFollowFailed?.invoke(context, null)
          }
        )
      }
    }
  }
}
