/*
 * Sends a dislike report for the given author and item through a DislikeReporter when shareVideo
 * is called, with a fresh config built for each call. The reporter's outcome hooks are forwarded
 * to the optional ShareCallback2, and the access token is read from the registered LoginService
 * only when the reporter asks for it.
 */
package com.bytedance.awemeopen.appserviceimpl.dislike

import android.content.Context
import com.bytedance.awemeopen.appserviceimpl.ServiceRegistry
import com.bytedance.awemeopen.common.service.share.ShareCallback2
import com.bytedance.awemeopen.common.service.share.ShareRepository
import com.bytedance.awemeopen.common.login.LoginService
import com.bytedance.awemeopen.domain.dislike.DislikeConfig
import com.bytedance.awemeopen.domain.dislike.DislikeReporter

class DislikeServiceImpl : ShareRepository {
    /**
     * One reporter instance is kept per service object and reused by every call; nothing in this
     * class reassigns it.
     */
    private var dislikeManager = DislikeReporter()

    override fun shareVideo(
        context: Context,
        authorId: String,
        itemId: String,
        callback: ShareCallback2?
    ) {
        // Each config's lambdas capture this call's context and callback, so concurrent calls do
        // not share hooks.
        dislikeManager.reportDislike(context, authorId, itemId, DislikeConfig().apply {
            // Empty when no user is logged in
            tokenSource = {
                ServiceRegistry.instance.getService(LoginService::class.java)
                    .getLoginInfo(context)?.accessToken ?: ""
            }
            // need login: the reporter signals it through onCancel
            onCancel = { callback?.onComplete() }
            // no network: the reporter signals it through onStart
            onStart = { callback?.onFinish() }
            // The reporter's failure value goes straight to onError; with a null callback every
            // outcome is dropped without notice.
            failCallback = { callback?.onError(it) }
            doneCallback = { callback?.onSuccess() }
        })
    }
}
