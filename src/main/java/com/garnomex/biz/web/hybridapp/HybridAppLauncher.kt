/*
 * Runs one hybrid-app launch at a time, keeping its context, app, id and loading dialog in shared
 * singleton fields until the launch ends. A launch by id looks the app up through
 * HybridAppService, and launchApp either opens it at once or, when it has an offline package,
 * shows a progress dialog and waits for OfflineAppManager state callbacks under a 10-second
 * timeout. Timeout, failure and user cancel all go through finishWithReason, which opens the
 * fallback URL when the app is known and otherwise shows a failure toast. Both endings clear the
 * shared fields.
 */
package com.garnomex.biz.web.hybridapp

import android.content.Context
import android.content.DialogInterface
import com.garnomex.biz.web.R
import com.garnomex.biz.web.activity.HybridAppActivity
import com.garnomex.biz.web.hybridapp.cache.HybridAppMonitor
import com.garnomex.biz.web.hybridapp.cache.HybridAppState
import com.garnomex.biz.web.hybridapp.cache.OfflineAppListener
import com.garnomex.biz.web.hybridapp.cache.OfflineAppManager
import com.garnomex.commonbiz.model.hybrid.HybridApp
import com.garnomex.design.dialog.BcyProgressDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.base.handler.BcyHandlers
import com.garnomex.lib.base.utils.safeDismiss
import com.garnomex.lib.base.utils.safeShow
import com.bytedance.common.utility.Logger

object HybridAppLauncher : DialogInterface.OnCancelListener, OfflineAppListener {

    private const val TAG = "HybridAppLauncher"

    /**
     * 10,000 ms before an offline package wait gives up and opens the fallback URL.
     */
    private const val TIMEOUT_MS = 1000 * 10L

    private var appContext: Context? = null
    private var hybridApp: HybridApp? = null
    private var appId: String? = null
    private var loadingDialog: BcyProgressDialog? = null
    /**
     * Kept as one instance so removeCallbacks can cancel the exact runnable that was posted.
     */
    private val timeoutRunnable = Runnable { onTimeout() };

    private fun onTimeout() {
        finishWithReason("timeout")
    }

    /**
     * A null id returns without showing anything. When the lookup finds nothing, hybridApp is
     * still null, so finishWithReason reports status 4 and shows the failure toast.
     */
    fun launchById(context: Context, id: String?) {
        if (id == null) {
            return
        }
        appContext = context
        appId = id
        showLoading(context)
        HybridAppService.getAppAsync(id) { app ->
            if (app != null) {
                launchApp(context, app)
            } else {
                finishWithReason()
            }
        }
    }

    fun launchApp(context: Context, app: HybridApp?) {
        if (app == null) {
            return
        }
        appContext = context
        hybridApp = app
        appId = app.appId
        // An empty or null offlineUrl takes the direct branch, which reports status 1 and opens
        // the app's url with no dialog.
        if (app.offlineUrl?.isNotEmpty() == true) {
            // Offline package: wait for it, falling back after a timeout
            showLoading(context)
            BcyHandlers.main().postDelayed(timeoutRunnable, TIMEOUT_MS)
            OfflineAppManager.acquireApp(app, this)
        } else {
            HybridAppMonitor.reportLaunchStatus(app.appId, 1)
            openHybridApp(false)
        }
    }

    override fun onAppStateChanged(app: HybridAppState) {
        // Ignores callbacks for any app other than the current one. Once a launch ends, hybridApp
        // is null and the comparison is against null.
        if (app.appKey != hybridApp?.appKey()) {
            return
        }
        // 1: loading progress, 4: failed, 3: ready
        when (app.state) {
            // Progress only updates the dialog. Any state other than 1, 3 or 4 is ignored.
            1 -> {
                loadingDialog?.setProgress(app.progress)
            }

            4 -> {
                finishWithReason("failed")
            }

            3 -> {
                HybridAppMonitor.reportLaunchStatus(
                    app.hybridApp.appId,
                    2
                )
                openHybridApp(false)
            }
        }
    }

    /**
     * Reason is "timeout", "failed", "cancel_by_user", or null when a lookup by id found nothing.
     */
    private fun finishWithReason(reason: String? = null) {
        if (hybridApp != null) {
            HybridAppMonitor.reportLaunchStatus(
                hybridApp?.appId,
                3,
                reason
            )
            openHybridApp(true)
        } else {
            HybridAppMonitor.reportLaunchStatus(appId, 4)
            showLoadFailed()
        }
    }

    private fun openHybridApp(downgrade: Boolean) {
        // Cancelling the pending timeout first stops it from firing finishWithReason again after
        // the app has already opened.
        BcyHandlers.main().removeCallbacks(timeoutRunnable);
        dismissLoading()
        // The dialog is dismissed before these early returns, so a missing context or app still
        // clears the loading UI.
        val context = appContext ?: return
        val app = hybridApp ?: return
        // With downgrade, fallbackUrl is used when it is non-empty and url otherwise. For example,
        // a null fallbackUrl opens url.
        val url = if (downgrade) {
            if (app.fallbackUrl?.isNotEmpty() == true) {
                app.fallbackUrl
            } else {
                app.url
            }
        } else {
            app.url
        }
        HybridAppActivity.launch(context, app, url)
        Logger.i(TAG, "launch ${app.appId} with $url")
        // Clearing the fields ends this launch, so later timeouts or state callbacks for it find
        // no current app.
        appContext = null
        hybridApp = null
        appId = null
    }

    private fun showLoadFailed() {
        BcyHandlers.main().removeCallbacks(timeoutRunnable);
        dismissLoading()
        MyToast.show(App.context().getString(R.string.fail_to_load))
        hybridApp = null
        appId = null
        appContext = null
    }

    private fun showLoading(context: Context) {
        // An existing dialog is reused even if it was built with an earlier context.
        if (loadingDialog == null) {
            val dialog = BcyProgressDialog.Builder(context)
                .setContent(context.getString(R.string.load_more_loading))
                .create()
            dialog.setCancelable(true)
            // A user cancel goes to onCancel, which opens the fallback URL or shows the failure
            // toast.
            dialog.setOnCancelListener(this)
            loadingDialog = dialog
        }
        loadingDialog?.safeShow()
    }

    private fun dismissLoading() {
        loadingDialog?.safeDismiss()
        // Nulling the dialog makes the next showLoading build a fresh one with the new context.
        loadingDialog = null
    }

    override fun onCancel(dialog: DialogInterface?) {
        finishWithReason("cancel_by_user")
    }
}
