/*
 * Implements the feed action handler as follow and unfollow actions on a video's author, and hands
 * all state and network work to one FollowManager. The query methods turn the manager's integer
 * follow state into booleans: 1 or 2 means isDownloaded and 4 means isPlaying. Before calling
 * follow, the play variants ask a user service whether the target id is already marked downloaded.
 * If it is, they report -888 through onProgress and stop. The prepare variants call unfollow with
 * no such check. Every request carries a FollowConfig from newFollowRequest, whose lambdas send
 * manager events back to the caller's ActionListener and fetch the access token only when called.
 */
package com.bytedance.awemeopen.appserviceimpl.follow

import android.content.Context
import com.bytedance.awemeopen.appserviceimpl.ServiceRegistry
import com.bytedance.awemeopen.appserviceimpl.login.LoginServiceImpl
import com.bytedance.awemeopen.appserviceimpl.user.UserServiceImpl2
import com.bytedance.awemeopen.bizmodels.dto.User2
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.common.action.ActionListener
import com.bytedance.awemeopen.common.action.ActionStats
import com.bytedance.awemeopen.common.action.FeedActionHandler
import com.bytedance.awemeopen.common.action.FollowListener
import com.bytedance.awemeopen.common.service.callback.StringCallback
import com.bytedance.awemeopen.common.service.user.UserService
import com.bytedance.awemeopen.domain.follow.FollowConfig
import com.bytedance.awemeopen.domain.follow.FollowExtra
import com.bytedance.awemeopen.domain.follow.FollowManager
import com.bytedance.awemeopen.domain.follow.FollowListener as FollowStateListener

class FollowServiceImpl : FeedActionHandler {

    /**
     * Listeners registered through addListener are kept in this manager, so they outlive any
     * single request.
     */
    private val repository = FollowManager()

    /**
     * Returns false when the author or its secUid is null. Otherwise it returns the opposite of
     * the user service's isDownloaded for that secUid.
     */
    override fun canPlay(context: Context, aweme: Aweme): Boolean {
        return aweme.author?.secUid?.let { sec ->
            !ServiceRegistry.instance.getService(UserServiceImpl2::class.java)
                .isDownloaded(context, sec)
        } ?: false
    }

    override fun isDownloaded(aweme: Aweme): Boolean {
        val status = getProgress(aweme)
        // For example, state 1 or 2 gives true, and 3 or 4 gives false.
        return status == 1 || status == 2
    }

    override fun isDownloadedById(data: String, type: Int): Boolean {
        // Same rule as isDownloaded, applied to the state-or-default lookup for this id and type
        // pair.
        val status = repository.getFollowStateOrDefault(data, type)
        return status == 1 || status == 2
    }

    override fun isPlaying(aweme: Aweme): Boolean {
        return getProgress(aweme) == 4
    }

    override fun isPlayingById(data: String, type: Int): Boolean {
        return repository.getFollowStateOrDefault(data, type) == 4
    }

    override fun getProgress(aweme: Aweme): Int {
        return repository.getFollowState(aweme.author)
    }

    override fun getProgressById(data: String, type: Int): Int {
        return repository.getFollowStateOrDefault(data, type)
    }

    override fun removeById(data: String, type: Int) {
        // Passes only the id and type, with no explicit state value.
        repository.setFollowState(data, type)
    }

    @Deprecated(message = "use getFollowerCount", replaceWith = ReplaceWith(expression = "getFollowerCount(User)"))
    override fun getDuration(aweme: Aweme): Long {
        // Returns the same adjusted follower count that getItemDuration gives for a User2.
        return repository.getAdjustedFollowerCount(aweme.author)
    }

    override fun playWithOptions(
        context: Context,
        aweme: Aweme,
        extra: ActionStats?,
        callback: ActionListener
    ) {
        // A missing author or secUid becomes an empty string, which is still passed to
        // isDownloaded and to the request.
        val secUid = aweme.author?.secUid ?: ""
        val isDownloaded = ServiceRegistry.instance.getService(UserServiceImpl2::class.java)
            .isDownloaded(context, secUid)
        if (isDownloaded) {
            // -888 goes through onProgress, the same channel onFollowError uses for server status
            // codes, so listeners can only tell them apart by value.
            callback.onProgress(-888)
            return
        }
        return repository.follow(context, aweme, newFollowRequest(context, secUid, extra, callback))
    }

    override fun playByIdWithOptions(
        context: Context,
        data: String,
        type: Int,
        extra: ActionStats?,
        callback: ActionListener
    ) {
        // The raw id is used as the secUid for the downloaded check.
        val isDownloaded = ServiceRegistry.instance.getService(UserServiceImpl2::class.java)
            .isDownloaded(context, data)
        if (isDownloaded) {
            callback.onProgress(-888)
            return
        }
        return repository.follow(
            context,
            data,
            type,
            newFollowRequest(context, data, extra, callback)
        )
    }

    /**
     * Unlike playWithOptions, this looks the service up by the UserService interface rather than
     * UserServiceImpl2, and sends no ActionStats.
     */
    override fun play(context: Context, aweme: Aweme, callback: ActionListener) {
        val secUid = aweme.author?.secUid ?: ""
        val isDownloaded =
            ServiceRegistry.instance.getService(UserService::class.java).isDownloaded(
                context,
                secUid
            )
        if (isDownloaded) {
            callback.onProgress(-888)
            return
        }
        return repository.follow(context, aweme, newFollowRequest(context, secUid, null, callback))
    }

    override fun playById(context: Context, data: String, type: Int, callback: ActionListener) {
        val isDownloaded =
            ServiceRegistry.instance.getService(UserService::class.java).isDownloaded(
                context,
                data
            )
        if (isDownloaded) {
            callback.onProgress(-888)
            return
        }
        return repository.follow(
            context,
            data,
            type,
            newFollowRequest(context, data, null, callback)
        )
    }

    /**
     * Unfollow skips the downloaded check that the play variants make.
     */
    override fun prepare(context: Context, aweme: Aweme, callback: ActionListener) {
        return repository.unfollow(
            context,
            aweme,
            newFollowRequest(context, aweme.author?.secUid ?: "", null, callback)
        )
    }

    override fun prepareById(context: Context, data: String, type: Int, callback: ActionListener) {
        return repository.unfollow(
            context,
            data,
            type,
            newFollowRequest(context, data, null, callback)
        )
    }

    override fun addListener(listener: FollowListener) {
        // The listener must also implement the domain FollowListener, or this cast throws
        // ClassCastException. removeListener has the same rule.
        return repository.addListener(listener as FollowStateListener)
    }

    override fun removeListener(listener: FollowListener) {
        return repository.removeListener(listener as FollowStateListener)
    }

    override fun getItemDuration(user: User2): Long {
        return repository.getAdjustedFollowerCount(user)
    }

    override fun getItemKey(user: User2): String {
        return repository.getFollowerText(user)
    }

    private fun newFollowRequest(
        context: Context,
        data: String?,
        extra: ActionStats?,
        callback: ActionListener
    ): FollowConfig {
        return FollowConfig().apply {
            // Evaluated each time the manager asks, so it reads the current login. With no login
            // info or no token, it yields an empty string.
            tokenSource = {
                ServiceRegistry.instance.getService(LoginServiceImpl::class.java)
                    .getLoginInfo(context)?.accessToken ?: ""
            }
            // The host gets a StringCallback, and the string it reports is passed on to the
            // manager's listener. A null listener drops it. onFollowFailed below follows the same
            // route.
            onAuthRequired = { ctx, listener ->
                callback.onItemChanged(object : StringCallback {
                    override fun onResult(token: String) {
                        listener?.onValue(token)
                    }
                })
            }
            onFollowFailed = { ctx, listener ->
                callback.onItemChanged(object : StringCallback {
                    override fun onResult(token: String) {
                        listener?.onValue(token)
                    }
                })
            }
            // Reports the target id, or an empty string when it was null, through onUserChanged.
            onFollowed = { ctx, msg ->
                callback.onUserChanged(data ?: "")
            }
            // The manager's failure status is handed straight to onProgress.
            onFollowError = { ctx, msg, status ->
                callback.onProgress(status)
            }
            onNetworkError = { ctx, msg ->
                callback.onReset()
            }
            // serverRecord is set only when at least one of the three counts is present. For
            // example, likeCount=3 with the others null gives FollowExtra(3, null, null), while
            // all null leaves serverRecord unassigned.
            if (extra != null && !(extra.likeCount == null && extra.shareCount == null && extra.commentCount == null)) {
                serverRecord = FollowExtra(extra.likeCount, extra.shareCount, extra.commentCount)
            }
        }
    }

    override fun onComplete() {
    }
}
