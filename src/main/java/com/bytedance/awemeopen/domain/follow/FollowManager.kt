/*
 * Keeps an in-memory cache of follow states keyed by sec uid and starts follow and unfollow
 * requests from it. follow and unfollow read the cache first and fall back to the caller's state.
 * They return at once when nothing would change; otherwise they build a FollowRequest whose
 * success callback writes the state the server returned into the cache and notifies every
 * registered listener. The same cache adjusts the fan count, which getFollowerText then formats,
 * capping it for listed accounts above a limit.
 */
package com.bytedance.awemeopen.domain.follow

import android.content.Context
import com.bytedance.awemeopen.bizmodels.dto.User2
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.common.domain.R
import com.bytedance.awemeopen.infra.base.settings.AoSettings2
import com.bytedance.awemeopen.infra.util.CountFormatter
import com.bytedance.awemeopen.infra.util.NetworkUtils
import org.json.JSONArray

class FollowManager {

  private val followStates = mutableMapOf<String, Int>()
  private val listeners = mutableListOf<FollowListener>()

  companion object {
    const val STATE_NOT_FOLLOWING = 0
    const val STATE_FOLLOWING = 1
    const val STATE_PENDING = 2
    const val STATE_MUTUAL = 4

    // Only 1 and 2 count as following. A null action gives null, so callers can chain ?: to a
    // fallback.
    fun isFollowAction(action: Int?): Boolean? {
      return if (action == null) null else action == 1 || action == 2
    }

    fun isUnfollowAction(action: Int?): Boolean? {
      return if (action == null) null else action == 0
    }

    fun isMutualAction(action: Int?): Boolean? {
      return if (action == null) null else action == 4
    }
  }

  fun follow(context: Context, aweme: Aweme, config: FollowConfig) {
    // A missing author falls back to an empty sec uid and state 0.
    follow(context, getSecUid(aweme.author), aweme.author?.followStatus ?: 0, config)
  }

  fun follow(context: Context, secUid: String, fallbackState: Int, config: FollowConfig) {
    val fallbackFollow = isFollowAction(fallbackState)
    // A cached entry wins, and the fallback is used only when the cache has none. Example: no
    // entry and fallbackState 2 give true, so the call returns without a request.
    val isFollowing = isFollowAction(followStates[secUid])
      ?: fallbackFollow

    if (isFollowing == true) {
      config.onFollowed?.invoke(context, "")
      return
    }

    if (!NetworkUtils.isNetworkAvailable(context)) {
      config.onNetworkError?.invoke(context, context.getString(R.string.network_unavailable))
      return
    }

    // Action 1 with follow true. The callback stores the state the server returned and notifies
    // listeners.
    val request = FollowRequest(context, secUid, 1, true, config) { secUid, state ->
      followStates[secUid] = state
      for (listener in listeners) {
        listener.onFollowStateChanged(secUid)
      }
    }
    val token = config.tokenSource()
    // With no token, the request goes to onAuthRequired, which can call onValue later. Otherwise
    // it is sent now.
    if (token.isNullOrEmpty()) {
      config.onAuthRequired?.invoke(context, request)
    } else {
      request.onValue(token)
    }
  }

  fun unfollow(context: Context, aweme: Aweme, config: FollowConfig) {
    unfollow(context, getSecUid(aweme.author), aweme.author?.followStatus ?: 0, config)
  }

  fun unfollow(context: Context, secUid: String, fallbackState: Int, config: FollowConfig) {
    val fallbackFollow = isFollowAction(fallbackState)
    val isFollowing = isFollowAction(followStates[secUid])
      ?: fallbackFollow

    // Example: a cached 0 makes isFollowAction false, so no request is sent.
    if (isFollowing == false) {
      config.onFollowed?.invoke(context, "")
      return
    }

    if (!NetworkUtils.isNetworkAvailable(context)) {
      config.onNetworkError?.invoke(context, context.getString(R.string.network_unavailable))
      return
    }

    // Action 0 with follow false; the callback updates the same cache as follow does.
    val request = FollowRequest(context, secUid, 0, false, config) { secUid, state ->
      followStates[secUid] = state
      for (listener in listeners) {
        listener.onFollowStateChanged(secUid)
      }
    }
    val token = config.tokenSource()
    if (token.isNullOrEmpty()) {
      config.onAuthRequired?.invoke(context, request)
    } else {
      request.onValue(token)
    }
  }

  // Corrects the server's fan count by a local follow state change not yet reflected in it
  fun getAdjustedFollowerCount(user: User2?): Long {
    val fallbackFollow = user?.followStatus ?: 0
    val currentState = getFollowState(user)

    // Example: followStatus 0 and cached state 1 with fanCount 10 give 11. followStatus 2 and
    // cached 0 give 9.
    val countDelta = when {
      fallbackFollow == 0 && isFollowAction(currentState) == true -> 1
      (fallbackFollow == 1 || fallbackFollow == 2) && isFollowAction(currentState) == false -> -1
      else -> 0
    }

    // A null user or fanCount starts from 0 before the delta is added.
    return (user?.fanCount?.toLong() ?: 0L) + countDelta
  }

  fun getFollowState(user: User2?): Int {
    return getFollowStateOrDefault(getSecUid(user), user?.followStatus ?: 0)
  }

  fun getFollowStateOrDefault(secUid: String, defaultValue: Int): Int {
    // A cached entry always overrides defaultValue.
    return followStates[secUid] ?: defaultValue
  }

  fun setFollowState(secUid: String, state: Int) {
    val oldState = followStates[secUid]
    // Only an existing, different entry is replaced. A sec uid that was never cached is ignored,
    // and listeners hear nothing.
    if (oldState != null && oldState != state) {
      followStates[secUid] = state
      for (listener in listeners) {
        listener.onFollowStateChanged(secUid)
      }
    }
  }

  private fun getSecUid(user: User2?): String {
    return user?.secUid ?: ""
  }

  fun addListener(listener: FollowListener) {
    // Duplicates are skipped, so each listener gets one call per change.
    if (!listeners.contains(listener)) {
      listeners.add(listener)
    }
  }

  fun removeListener(listener: FollowListener) {
    listeners.remove(listener)
  }

  fun clear() {
    // Drops both the cache and all listeners. Later reads fall back to each user's followStatus.
    followStates.clear()
    listeners.clear()
  }

  fun getFollowerText(user: User2?): String {
    val count = getAdjustedFollowerCount(user)
    val settings = AoSettings2.getSettingsByKey(FollowConstants.COUNT_DISPLAY_KEY)
    if (settings != null) {
      val fansLimit = settings.optJSONObject(FollowConstants.FANS_LIMIT_KEY)
      if (fansLimit != null) {
        val enabled = fansLimit.optBoolean("enable")
        // When enable is false, the count is formatted exactly with no cap. When it is true, the
        // server's sec_uids list replaces the built-in one; if that list is absent, the count is
        // formatted normally.
        return if (!enabled) {
          CountFormatter.formatCount(count)
        } else {
          formatFollowerCount(
            count,
            user?.secUid,
            fansLimit.optJSONArray("sec_uids")
          )
        }
      }
    }

    // Reached when the settings or their fans_limit object are missing.
    return formatFollowerCount(
      count,
      user?.secUid,
      FollowConstants.secUidWhitelist
    )
  }

  // Listed accounts above the limit show a capped text instead of the exact count
  private fun formatFollowerCount(
    count: Long,
    secUid: String?,
    whitelist: JSONArray?
  ): String {
    // The capped text is returned only when secUid matches an entry exactly and count is strictly
    // above FOLLOW_COUNT_LIMIT. A null list or secUid gives the normal format.
    if (secUid != null && whitelist != null) {
      for (i in 0 until whitelist.length()) {
        if (whitelist.optString(i) == secUid && count > FollowConstants.FOLLOW_COUNT_LIMIT) {
          return "\u0039\u0039\u0039\u0039" + "\u4E07+"
        }
      }
    }
    return CountFormatter.formatCount(count)
  }
}
