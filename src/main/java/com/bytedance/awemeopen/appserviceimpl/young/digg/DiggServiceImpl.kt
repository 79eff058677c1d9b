/*
 * Delegates liking and unliking of a feed item to one DiggManager kept for the object's lifetime.
 * Each call first turns the Aweme into a fresh DiggModel. Digg and cancel calls also get a
 * per-call DiggConfig that routes token requests through the observer, maps the other hints to
 * observer events or toasts, and supplies login data and the network call. Listener registration
 * passes straight to the manager.
 */
package com.bytedance.awemeopen.appserviceimpl.young.digg

import android.content.Context
import android.widget.Toast
import com.bytedance.awemeopen.appserviceimpl.ServiceRegistry
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.common.service.callback.StringCallback
import com.bytedance.awemeopen.common.service.digg.DiggObserver
import com.bytedance.awemeopen.common.service.digg.DiggResultListener
import com.bytedance.awemeopen.common.service.biz.digg.DiggService
import com.bytedance.awemeopen.common.login.LoginService
import com.bytedance.awemeopen.domain.digg.DiggConfig
import com.bytedance.awemeopen.domain.digg.DiggListener
import com.bytedance.awemeopen.domain.digg.DiggManager
import com.bytedance.awemeopen.domain.digg.DiggModel
import com.bytedance.awemeopen.domain.young.remote.OpenApiClient

class DiggServiceImpl : DiggService {

    private val service: DiggManager = DiggManager()

    /**
     * Sends a digg through the manager with a config bound to this item's awemeId.
     */
    override fun bindFeed(context: Context, aweme: Aweme, callback: DiggObserver) {
        service.digg(
            context,
            aweme.toDiggRequest(),
            createCallbacks(context, aweme.awemeId, callback)
        )
    }

    /**
     * Cancels the digg, building the config the same way as bindFeed.
     */
    override fun preload(context: Context, aweme: Aweme, callback: DiggObserver) {
        service.cancelDigg(
            context,
            aweme.toDiggRequest(),
            createCallbacks(context, aweme.awemeId, callback)
        )
    }

    override fun isPreloaded(aweme: Aweme): Boolean {
        // Answers from the manager's liked state for this item's model.
        return service.isLiked(aweme.toDiggRequest())
    }

    override fun getPreloadSize(aweme: Aweme): Long {
        // Returns the manager's digg count for this item's model.
        return service.getDiggCount(aweme.toDiggRequest())
    }

    override fun onComplete() {
    }

    // Builds the digg request model from the feed item.
    private fun Aweme.toDiggRequest(): DiggModel {
        val request = DiggModel(awemeId, isDigged)
        // The author id stays null without an author, while missing status, author or statistics
        // make the fields below 0, so an item with no statistics gives count 0.
        request.authorId = author?.secUid
        request.visibility = status?.visibility ?: 0
        request.friendStatus = author?.followStatus ?: 0
        request.count = statistics?.diggCount ?: 0
        return request
    }

    private fun toast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    private fun createCallbacks(
        context: Context,
        aid: String,
        callback: DiggObserver
    ): DiggConfig {
        val callbacks = DiggConfig()

        // Both confirmAction and onComplete ask the observer for a token and hand it to the task,
        // and a null task drops it.
        callbacks.confirmAction = { c, task ->
            callback.onResult(object : StringCallback {
                override fun onResult(token: String) {
                    task?.onToken(token)
                }
            })
        }
        callbacks.onComplete = { c, task ->
            callback.onResult(object : StringCallback {
                override fun onResult(token: String) {
                    task?.onToken(token)
                }
            })
        }
        // Because aid is captured per call, success reports the id of the item this config was
        // built for.
        callbacks.successHint = { c, reason ->
            callback.onAwemeIdChanged(aid)
        }
        callbacks.failureHint = { c, reason ->
            callback.onFinish()
        }
        callbacks.networkErrorHint = { c, reason ->
            callback.onStart()
        }
        // Private and friend hints show the reason as a long toast.
        callbacks.privateHint = this::toast
        callbacks.friendHint = this::toast

        // Login info is read each time the lambda runs, and with no login the token becomes an
        // empty string and the user id null.
        callbacks.tokenSource = {
            ServiceRegistry.instance.getService(LoginService::class.java).getLoginInfo(context)?.accessToken.orEmpty()
        }
        callbacks.userProvider = {
            ServiceRegistry.instance.getService(LoginService::class.java).getLoginInfo(context)?.secUid
        }
        callbacks.diggRepo = OpenApiClient::feedDiggOrUnDigg

        return callbacks
    }

    override fun addListener(listener: DiggResultListener) {
        service.addListener(listener as DiggListener)
    }

    override fun removeListener(listener: DiggResultListener) {
        // Like addListener, this casts the listener to DiggListener and hands it to the same
        // manager.
        service.removeListener(listener as DiggListener)
    }
}
