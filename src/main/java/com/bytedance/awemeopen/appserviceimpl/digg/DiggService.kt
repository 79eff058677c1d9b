/*
 * Adapts the feed's like and unlike actions to a DiggManager held for the service's lifetime. Each
 * call first turns the Aweme into a DiggModel snapshot. Write calls also build a DiggConfig that
 * routes the manager's token requests and outcome hints back to the caller's DiggObserver, while
 * read calls ask the manager for liked state and count.
 */
package com.bytedance.awemeopen.appserviceimpl.digg

import android.content.Context
import android.widget.Toast
import com.bytedance.awemeopen.appserviceimpl.ServiceRegistry
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.common.service.callback.StringCallback
import com.bytedance.awemeopen.common.service.digg.DiggObserver
import com.bytedance.awemeopen.common.service.digg.DiggRepository
import com.bytedance.awemeopen.common.service.digg.DiggResultListener
import com.bytedance.awemeopen.common.login.LoginService
import com.bytedance.awemeopen.domain.digg.DiggApi
import com.bytedance.awemeopen.domain.digg.DiggConfig
import com.bytedance.awemeopen.domain.digg.DiggListener
import com.bytedance.awemeopen.domain.digg.DiggManager
import com.bytedance.awemeopen.domain.digg.DiggModel

/**
 * @Description 点赞或取消点赞服务实现
 */
class DiggService : DiggRepository {

    private val diggManager = DiggManager()

    override fun diggFeedItem(context: Context, aweme: Aweme, callback: DiggObserver) {
        diggManager.digg(context, toDiggRequest(aweme), buildDiggParams(context, aweme.awemeId, callback))
    }

    override fun undiggFeedItem(context: Context, aweme: Aweme, callback: DiggObserver?) {
        // A null callback is replaced by an empty observer, so the config's lambdas always have a
        // target.
        diggManager.cancelDigg(context, toDiggRequest(aweme), buildDiggParams(context, aweme.awemeId, callback ?: object : DiggObserver {}))
    }

    override fun isDigged(aweme: Aweme): Boolean {
        return diggManager.isLiked(toDiggRequest(aweme))
    }

    override fun getDiggCount(aweme: Aweme): Long {
        return diggManager.getDiggCount(toDiggRequest(aweme))
    }

    private fun toDiggRequest(aweme: Aweme) : DiggModel{
        // Missing author, status or statistics fall back to a null author id, visibility 0, friend
        // status 0 and count 0, so an item with no statistics is sent with count 0.
        return DiggModel(aweme.awemeId, aweme.isDigged()).apply {
            authorId = aweme.author?.secUid
            visibility = aweme.status?.visibility ?: 0
            friendStatus = aweme.author?.followStatus ?: 0
            count = aweme.statistics?.diggCount ?: 0L
        }
    }

    override fun addDiggListener(listener: DiggResultListener) {
        // The listener must also implement DiggListener; otherwise the cast throws
        // ClassCastException.
        diggManager.addListener(listener as DiggListener)
    }

    override fun removeDiggListener(listener: DiggResultListener){
        diggManager.removeListener(listener as DiggListener)
    }

    private fun toast(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }

    private fun buildDiggParams(context: Context, aid: String, callback: DiggObserver): DiggConfig {
        return DiggConfig().apply {
            // When the manager asks for confirmation, the observer is handed a StringCallback; the
            // token it returns is passed to the pending task, and dropped if the task is null.
            confirmAction = { _, task ->
                callback.onResult(object : StringCallback {
                    override fun onResult(token: String) {
                        task?.let {
                            it.onValue(token)
                        }
                    }

                })
            }
            onComplete = { _, task ->
                callback.onResult(object : StringCallback {
                    override fun onResult(token: String) {
                        task?.let {
                            it.onValue(token)
                        }
                    }

                })
            }
            // Outcome hints map to observer calls: success reports the aweme id captured at build
            // time, failure calls onFinish and a network error calls onStart.
            successHint = { _, _ -> callback.onAwemeIdChanged(aid) }
            failureHint = { _, _ -> callback.onFinish() }
            networkErrorHint = { _, _ -> callback.onStart() }
            privateHint = ::toast
            friendHint = ::toast
            // Both suppliers query the login service each time they run, not when the config is
            // built, so they reflect the login state at that moment.
            tokenSource = {
                ServiceRegistry.instance.getService(LoginService::class.java)
                    .getLoginInfo(context)?.accessToken ?: ""
            }
            userHolder = {
                ServiceRegistry.instance.getService(LoginService::class.java).getLoginInfo(context)?.secUid ?: ""

            }
            // The manager's request step is DiggApi.requestDigg, passed as a function reference.
            diggRepo = DiggApi::requestDigg
        }
    }

    override fun onComplete() {

    }
}
