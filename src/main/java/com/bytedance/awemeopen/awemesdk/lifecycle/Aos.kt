/*
 * Starts the SDK once per process and resets preloaded feed data when the host's login changes.
 * init runs its setup steps under a lock, guarded by a volatile flag that is set only after every
 * step succeeds. A failure is logged and the next call repeats all the steps. The controller
 * getter calls init before returning, so callers need not start the SDK first. The listener
 * registered during init discards cached feed lists, preloads new ones and clears the feed UI.
 */
package com.bytedance.awemeopen.awemesdk.lifecycle

import com.bytedance.awemeopen.apps.framework.AosDialogs
import com.bytedance.awemeopen.apps.framework.AosExtConfig
import com.bytedance.awemeopen.apps.framework.feed.preload.aweme.AwemePreloader
import com.bytedance.awemeopen.apps.framework.feed.preload.feedlist.AosConsumeCacheFeedListReason
import com.bytedance.awemeopen.apps.framework.feed.preload.feedlist.AosPreloadFeedListReason
import com.bytedance.awemeopen.apps.framework.feed.preload.feedlist.FeedListPreloadManager
import com.bytedance.awemeopen.apps.framework.feed.ui.action.FeedUiActions
import com.bytedance.awemeopen.apps.framework.framework.preload.AosPreloadLog
import com.bytedance.awemeopen.apps.framework.login.LoginAuthStrategyMapper
import com.bytedance.awemeopen.apps.framework.utils.AppStateMonitor
import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.common.login.LoginInfoContext
import com.bytedance.awemeopen.common.login.LoginService
import com.bytedance.awemeopen.common.login.LoginStateListener
import com.bytedance.awemeopen.export.api.IAosController
import com.bytedance.awemeopen.infra.base.app.AppHolder
import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.base.npth.ExceptionReporter
import com.bytedance.awemeopen.infra.base.player.PlayerProvider
import com.bytedance.awemeopen.infra.base.settings.AoSettings2

object Aos {

    private const val TAG = "Aos"

    /**
     * isInited and the fast path of init read this without the lock; volatile makes another
     * thread's write visible to them.
     */
    @Volatile
    private var inited: Boolean = false

    fun isInited(): Boolean {
        return inited
    }

    val controller: IAosController
        get() {
            init() // 没Init先修复
            return AosDialogs.getController()
        }

    fun init() {
        // The unlocked check skips the lock once setup is done. The second check inside the lock
        // stops two threads that both saw false from running setup twice.
        if (!inited) { // Double Check
            synchronized(this) {
                if (!inited) {
                    try {
                        AosExtConfig.startService()
                        // touching the object runs its initializer
                        val exceptionReporter = ExceptionReporter
                        PlayerProvider.registerService()
                        AppHolder.getApplication()
                            .registerActivityLifecycleCallbacks(AppStateMonitor.callback)
                        AosDialogs.init()
                        registerLoginStatusCallback()
                        // The listener is added before autoLogin runs, so any state change that
                        // autoLogin reports is heard.
                        ServiceRegistry.getService(LoginService::class.java)
                            .autoLogin(
                                AppHolder.getApplication(),
                                null,
                                LoginAuthStrategyMapper.getLoginAuthStrategy(AosExtConfig.getVersion())
                            )
                        AoSettings2.updateSettings2(true, "Aos_init")
                        inited = true
                    } catch (t: Throwable) {
                        // Errors are swallowed here, so init never throws; isInited tells whether
                        // setup finished.
                        AppLogger.logError(TAG, "init fail:", t)
                    }
                }
            }
        }
    }

    private fun registerLoginStatusCallback() {
        ServiceRegistry.getService(LoginService::class.java)
            .addStateListener(LoginStatusListener())
    }

    /**
     * Any reason other than SDK_ON_LOGIN is discarded as a logout; for example, SDK_ON_LOGOUT
     * drops the cache with SDK_LOGOUT_DISCARD. The preload then runs with the same reason.
     */
    internal fun rePreloadFeedListData(preloadReason: AosPreloadFeedListReason) {
        if (preloadReason == AosPreloadFeedListReason.SDK_ON_LOGIN) {
            FeedListPreloadManager.consumeCacheData(
                AosConsumeCacheFeedListReason.SDK_LOGIN_DISCARD
            )
        } else {
            FeedListPreloadManager.consumeCacheData(
                AosConsumeCacheFeedListReason.SDK_LOGOUT_DISCARD
            )
        }
        FeedListPreloadManager.preloadFeedList(preloadReason)
    }

    class LoginStatusListener internal constructor() : LoginStateListener {

        /**
         * This is the logout path: it resumes pending item preloads, resets the feed list with the
         * logout reason, and always clears the feed.
         */
        override fun onStateChanged() {
            AosPreloadLog.log("宿主退出登陆，清空CachePool并重新Preload一些数据")
            AwemePreloader.preloadFromPending()
            rePreloadFeedListData(AosPreloadFeedListReason.SDK_ON_LOGOUT)

            FeedUiActions.clearFeed() // 清空Feed
        }

        override fun onLoginInfoChanged(loginInfoContext: LoginInfoContext) {
            AosPreloadLog.log("宿主登陆成功，清空CachePool并重新Preload一些数据")
            AwemePreloader.preloadFromPending()
            rePreloadFeedListData(AosPreloadFeedListReason.SDK_ON_LOGIN)
            // Unlike the logout path, the feed is cleared here only when the login is by the same
            // user as last time.
            if (loginInfoContext.isSameUserWithLastLogin) {
                FeedUiActions.clearFeed() // 清空Feed
            }
        }
    }
}
