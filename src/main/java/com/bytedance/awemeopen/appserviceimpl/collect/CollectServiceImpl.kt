/*
 * Connects the collect service interface to a CollectManager. Collect and uncollect calls pass the
 * aweme, its position and a CollectConfig built for that call. State queries and listener
 * registration go straight to the manager. The per-call config sets the caller's callback as the
 * result handler, reads the token and sec uid from the login service when the manager asks for
 * them, and uses CollectApi::requestCollect as the request function. When the manager calls the
 * fallback handler, the caller first gets a failure result, and if a request is present a login
 * flow starts that passes the new access token to that request.
 */
package com.bytedance.awemeopen.appserviceimpl.collect

import android.app.Activity
import android.content.Context
import com.bytedance.awemeopen.appserviceimpl.ServiceRegistry
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.common.service.collect.CollectListener
import com.bytedance.awemeopen.common.service.collect.CollectRepository
import com.bytedance.awemeopen.common.login.LoginResultListener
import com.bytedance.awemeopen.common.login.LoginService
import com.bytedance.awemeopen.domain.collect.CollectApi
import com.bytedance.awemeopen.domain.collect.CollectConfig
import com.bytedance.awemeopen.domain.collect.CollectManager
import com.bytedance.awemeopen.domain.collect.CollectRequest
import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.base.login.AOLoginType
import com.bytedance.awemeopen.infra.base.login.LoginInfo
import com.bytedance.awemeopen.infra.support.AoCodeResult as AoResult
import com.bytedance.awemeopen.infra.util.ActivityUtil

class CollectServiceImpl : CollectRepository {
    private val tag = "CollectService"
    private var domain = CollectManager()

    override fun collectFeedItem(
        context: Context,
        aweme: Aweme,
        position: Int,
        callback: (result: AoResult<String>) -> Unit
    ): Unit {
        // A new config is built for every call, so each request keeps its own callback and the
        // context it was started with.
        domain.collect(context, aweme, position, createCollectTask(context, callback))
    }

    override fun uncollectFeedItem(
        context: Context,
        aweme: Aweme,
        position: Int,
        callback: (result: AoResult<String>) -> Unit
    ) {
        domain.uncollect(context, aweme, position, createCollectTask(context, callback))
    }

    override fun isCollected(aweme: Aweme): Boolean {
        return domain.isCollected(aweme)
    }

    override fun getCollectCount(aweme: Aweme): Long {
        return domain.getCollectCount(aweme)
    }

    override fun addListener(listener: CollectListener) {
        // The manager accepts only the domain listener type, so the common-service listener is
        // cast to it before registration; removeListener does the same.
        domain.addListener(listener as com.bytedance.awemeopen.domain.collect.CollectListener)
    }

    override fun removeListener(listener: CollectListener) {
        domain.removeListener(listener as com.bytedance.awemeopen.domain.collect.CollectListener)
    }

    private fun createCollectTask(context: Context, callback: (AoResult<String>) -> Unit): CollectConfig {
        val config = CollectConfig()
        // The caller receives failure code 100 before any login starts. Login is attempted only
        // when the manager passes a non-null request, because the request is what receives the
        // token afterwards.
        config.fallbackHandler = { c: Context, request: CollectRequest? ->
            callback.invoke(AoResult.failure(100))
            if (request != null) {
                startLogin(c, request)
            }
        }
        config.resultHandler = callback
        // Login info is looked up each time the lambda runs, not when the config is built, so a
        // login that finishes between calls is picked up. With no login info, an empty string is
        // returned.
        config.tokenSource = {
            ServiceRegistry.getService(LoginService::class.java).getLoginInfo(context)?.accessToken ?: ""
        }
        config.userHolder = {
            ServiceRegistry.getService(LoginService::class.java).getLoginInfo(context)?.secUid ?: ""
        }
        config.collectRepo = CollectApi::requestCollect
        return config
    }


    private fun startLogin(context: Context, request: CollectRequest) {
        // Login needs an Activity. When none can be resolved from the context, only an error is
        // logged and the pending request never receives a token.
        val activity: Activity? = ActivityUtil.findActivity(context)
        if (activity != null) {
            ServiceRegistry.getService(LoginService::class.java).login(activity,
                AOLoginType.AOLoginType_COLLECT, object : LoginResultListener {
                    override fun onLoginSucceeded(loginInfo: LoginInfo) {
                        // The token from the completed login is passed back to the request that
                        // triggered the fallback.
                        request.onValue(loginInfo.accessToken)
                    }
                    override fun onLoginFailed(reason: String) {

                    }

                })
        } else {
            AppLogger.logError(tag, "start login fail activity is null")
        }
    }

}
