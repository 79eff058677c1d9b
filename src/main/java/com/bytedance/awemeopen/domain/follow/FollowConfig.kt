/*
 * Holds the token supplier and the callbacks that FollowManager and FollowRequest invoke.
 * tokenSource is lateinit, so it must be assigned before any follow or unfollow call reads it.
 */
package com.bytedance.awemeopen.domain.follow

import android.content.Context

class FollowConfig {
  lateinit var tokenSource: () -> String
  var onNetworkError: ((Context, String) -> Unit)? = null
  var onAuthRequired: ((Context, FollowRequest) -> Unit)? = null
  var onFollowFailed: ((Context, FollowRequest?) -> Unit)? = null
  var onFollowed: ((Context, String) -> Unit)? = null
  var onFollowError: ((Context, String, Int) -> Unit)? = null
  var serverRecord: FollowExtra? = null
}
