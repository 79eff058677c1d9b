/*
 * Holds app startup until the user has accepted the privacy policy, acting as a one-shot
 * Observable that is also its own Disposable. A subscriber whose stored policy version already
 * matches gets true and completion right away. Otherwise the policy dialog opens, and its buttons
 * lead either straight to acceptance or to a second dialog with three further choices. Accepting
 * writes both consent flags before emitting, then starts background SDK initialization, a delayed
 * clipboard-link check and any pending wake-up deep link.
 */
package com.garnomex.biz.stage.main.permission

import android.app.Activity
import android.app.Dialog
import android.os.Build
import com.calvito.bcywebview.base.applog.BcyAppInfoProvider
import com.calvito.bcywebview.biz.debug.UsageProxyConfig
import com.calvito.bcywebview.utils.process.ProcessUtils
import com.garnomex.biz.stage.impl.StageService
import com.garnomex.commonbiz.auth.account.AccountSdkHelper
import com.garnomex.commonbiz.auth.security.BcyGuardSecurity
import com.garnomex.commonbiz.deeplink.DeepLinkDispatcher2
import com.garnomex.commonbiz.freedata.FreeDataManager
import com.garnomex.commonbiz.service.gecko.GeckoHelper
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.commonbiz.service.web.IWebService
import com.garnomex.lib.base.App
import com.garnomex.lib.base.applog.BcyAppLog
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.monitor.FirstFeedMonitor
import com.garnomex.lib.base.sp.SPHelper
import com.garnomex.lib.base.utils.safeShow
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.net.cache.CommonParams
import com.bytedance.common.utility.Logger
import com.bytedance.dataplatform.experiment.a_2
import com.bytedance.mobsec.metasec.ml.c
import com.bytedance.ug.sdk.deeplink.ZlinkApi
import com.ss.android.common.applog.AppLog
import com.ss.android.common.applog.TeaAgent
import com.ss.android.deviceregister.i
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Emits once the privacy policy is accepted, showing the consent dialogs first when needed.
 */
class PrivacyPermissionGate(val activity: Activity) : Observable<Boolean>(), Disposable {

    /**
     * Only the latest subscriber is kept, and dispose() clears it so that dialog clicks arriving
     * later emit nothing.
     */
    private var observer: Observer<in Boolean>? = null
    private var disposed = false

    companion object {
        const val privacyPermissionSpName = "privacy_permission"
        const val privacyVersionKey = "privacy_version"
        const val privacyVersionValue = "v1"
        const val logTag = "AppLaunch"

        /**
         * These process-wide values are set on acceptance, so they reflect the current run only
         * and are not persisted.
         */
        private var agreed = false
        private var agreedTime = 0L

        fun setAgreedTime(value: Long) {
            agreedTime = value
        }

        fun setAgreed(value: Boolean) {
            agreed = value
        }

        fun isAgreed(): Boolean {
            return agreed
        }

        fun getAgreedTime(): Long {
            return agreedTime
        }

        /**
         * Any stored version other than privacyVersionValue means consent is needed, so a stored
         * "v0", or no value with the "" default, returns true.
         */
        @JvmStatic
        fun needsPrivacyConsent(): Boolean {
            return SPHelper.getString(App.context(), privacyPermissionSpName, privacyVersionKey, "") != privacyVersionValue
        }

        @JvmStatic
        fun isPrivacyAccepted(): Boolean {
            return SPHelper.getString(App.context(), privacyPermissionSpName, privacyVersionKey, "") == privacyVersionValue
        }

        /**
         * This is a separate KV flag, written together with the SP version string on acceptance.
         */
        @JvmStatic
        fun isPolicyAgreed(): Boolean {
            return KV.defaultKV().getBool("privacy_policy_agreed")
        }
    }



    /**
     * onSubscribe is called before any emission, as the Rx contract requires, and the
     * already-accepted path emits and completes synchronously inside subscribe.
     */
    public override fun subscribeActual(observer: Observer<in Boolean>?) {
        this.observer = observer
        observer?.onSubscribe(this)

        if (needsPrivacyConsent()) {

            FirstFeedMonitor.isNewUser = true
            showPrivacyDialog()

        } else {

            FirstFeedMonitor.isNewUser = false

            observer?.onNext(true)
            observer?.onComplete()
        }
    }


    /**
     * Confirm leads to onAgreeClicked and deny leads to onDisagreeClicked; onReconsiderClicked can
     * reopen this dialog any number of times.
     */
    private fun showPrivacyDialog() {

        val dialog: Dialog = PrivacyPolicyDialog(activity)
            .setConfirmListener {
                onAgreeClicked()
            }
            .setDenyListener {
                onDisagreeClicked()
            }
        dialog.safeShow()
    }

    /**
     * Both flags are persisted before emitting so that subscribers, and the later
     * checkClipboardLink test of isPrivacyAccepted, already see consent as given.
     */
    private fun onAgreeClicked() {
        KV.defaultKV().put("privacy_policy_agreed", true)
        SPHelper.putString(
            App.context(),
            privacyPermissionSpName,
            privacyVersionKey,
            privacyVersionValue
        )

        observer?.onNext(true)
        observer?.onComplete()

        postClipboardCheck()
        initAppInBackground()
        BcyGuardSecurity.cacheDeviceIds()

        agreed = true
        agreedTime = System.currentTimeMillis()

        handleWakeUpUri()
    }

    /**
     * Reached from StayDialog; it repeats onAgreeClicked's steps except the
     * BcyGuardSecurity.cacheDeviceIds call.
     */
    private fun onConfirmAgree() {
        KV.defaultKV().put("privacy_policy_agreed", true)

        SPHelper.putString(
            App.context(),
            privacyPermissionSpName,
            privacyVersionKey,
            privacyVersionValue
        )

        observer?.onNext(true)
        observer?.onComplete()

        postClipboardCheck()
        initAppInBackground()

        agreed = true
        agreedTime = System.currentTimeMillis()

        handleWakeUpUri()
    }

    /**
     * The follow-up dialog offers agree, reopen the policy, or continue in base mode.
     */
    private fun onDisagreeClicked() {
        val dialog: Dialog = StayDialog(activity)
            .setAgreeListener {
                onConfirmAgree()
            }
            .setLinkListener {
                onReconsiderClicked()
            }
            .setBaseModeListener {
                onDeclineClicked()
            }

        dialog.safeShow()
    }

    private fun onReconsiderClicked() {
        showPrivacyDialog()
    }

    /**
     * No consent is stored here, so needsPrivacyConsent stays true and the dialog appears again on
     * the next subscription.
     */
    private fun onDeclineClicked() {
        initAppInBackground()
        handleWakeUpUri()
    }


    /**
     * performAppInit never emits, so the success consumer never runs; an exception thrown inside
     * create is routed to onInitError on the main thread.
     */
    private fun initAppInBackground() {
        Observable.create<Void> { emitter ->
            performAppInit(emitter)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Void> { ignore() }, Consumer<Throwable> {
                onInitError(it)
            })
    }

    private fun performAppInit(emitter: ObservableEmitter<Void>) {
        i.a(false, true)
        val appMode: Int = CMC.getService(IUserService::class.java).getAppMode()

        val commonConfigBuilder =
            BcyAppLog.getCommonConfigBuilder(App.context(), BcyAppInfoProvider.getInstance(App.context()))

        // An appMode of 2 selects tourist mode and 1 selects child mode; any other value enables
        // neither.
        commonConfigBuilder.setTouristMode(appMode == 2)
        commonConfigBuilder.setChildMode(appMode == 1)

        val switchToBdTracker = a_2.T(true)
        // Only a non-null value equal to 1 enables it; null or any other number yields false.
        val enable = switchToBdTracker != null && switchToBdTracker == 1

        BcyAppLog.init(
            activity.getApplicationContext(),
            enable,
            commonConfigBuilder.build(),
            UsageProxyConfig.getUsageProxyHost()
        )
        AppLog.onResume(activity)

        CMC.getService(IWebService::class.java).initSecLink()
        FreeDataManager.init(App.context())
        AccountSdkHelper.initOneKey(App.context())

        GeckoHelper.init(App.context())
        GeckoHelper.sync()

        val securityManager = c.a(AppLog.getAppId().toString())
        securityManager.b(TeaAgent.getServerDeviceId())
        securityManager.a("cold_start")

        // child mode (1) and tourist mode (2) report their own scene ids
        val sceneId = when (appMode) {
            2 -> 290
            1 -> 280
            else -> 99999
        }
        BcyGuardSecurity.reportSceneId(sceneId)


        // This runs last, after the app-log and security setup above.
        CommonParams.fillCommonParams()
    }


    private fun ignore() {}

    private fun onInitError(e: Throwable) {
        Logger.e(logTag, "delay init failed!")
    }


    /**
     * The check waits 600 ms on the main handler and so runs after the current dialog callback
     * returns.
     */
    private fun postClipboardCheck() {
        BcyHandlers.main().postDelayed({
            checkClipboardLink()
        }, 600)
    }


    private fun checkClipboardLink() {
        // All three conditions must hold: main process, consent stored, and either Android Q or
        // later or the app in the foreground; for example, on Android 9 in the background nothing
        // happens.
        if (ProcessUtils.isMainProcess(App.context()) && isPrivacyAccepted() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || !App.isBackground())) {
            ZlinkApi.setForbiddenClipboardByHost(false)
            ZlinkApi.getClipboardHandler()?.c()
        }
    }


    /**
     * The URI is cleared after opening, so a pending wake-up link is dispatched at most once
     * across the several paths that call this.
     */
    private fun handleWakeUpUri() {
        if (StageService.getWakeUpUri() != null) {
            DeepLinkDispatcher2.openDeepLink(activity, StageService.getWakeUpUri(), true)
            StageService.setWakeUpUri(null)
        }
    }


    override fun isDisposed(): Boolean = disposed

    /**
     * This does not close any visible dialog; it only detaches the observer, which the observer?.
     * calls then skip.
     */
    override fun dispose() {
        disposed = true
        observer = null
    }

}
