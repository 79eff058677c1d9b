/*
 * Hosts the flow for rebinding a phone number, with each page shown as a widget on this activity.
 * onCreate gives the view model the account service and entry source, subscribes to its LiveData
 * and then starts the flow with changeMobileWithoutOldPhone. From then on the view model drives
 * the screen. navigationTarget pushes pages and step triggers dialogs or feedback. errorResult
 * maps error codes to dialogs or toasts, codeVerified finishes with RESULT_OK, and sendEnabled
 * pops a page. Each method first asks PatchProxy whether a replacement handles the call, and
 * returns early if it does.
 */
package com.garnomex.biz.user.rebind

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.garnomex.biz.user.R
import com.garnomex.biz.user.account.AccountBaseActivity
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.commonbiz.dialog.AppealDialog
import com.garnomex.commonbiz.service.user.service.IUserService
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.ui.page.PageWidget
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class RebindPhoneActivity : AccountBaseActivity() {

    /**
     * Created on first access and scoped to this activity through the AndroidViewModelFactory,
     * unless PatchProxy supplies the instance.
     */
    private val viewModel: MobileChangeViewModel by lazy {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15642)
        (if (proxy.isSupported) proxy.result
        else ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(MobileChangeViewModel::class.java)) as MobileChangeViewModel
    }

    /**
     * Filled from the "enter_from" intent extra in initArgs, and empty when that extra is missing.
     * It is passed to the view model and to feedback events.
     */
    private var enterFrom: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 15643).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.rebind.RebindPhoneActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        immersive()
        // Must run before enterFrom is copied into the view model below, or the view model would
        // get the empty default.
        initArgs()
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, which is why the version check
        // is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        observeViewModel()
        // The account service and the entry source are set before changeMobileWithoutOldPhone
        // runs, so the flow starts with both in place.
        viewModel.accountManager = accountService
        viewModel.enterFrom = enterFrom
        viewModel.changeMobileWithoutOldPhone()
        ActivityAgent.onTrace("com.garnomex.biz.user.rebind.RebindPhoneActivity", "onCreate", false)
    }

    override fun initArgs() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15655).isSupported) {
            return
        }
        super.initArgs()
        enterFrom = intent.getStringExtra("enter_from") ?: ""
    }

    private fun observeViewModel() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15650).isSupported) {
            return
        }
        // Each observer is bound to this activity's lifecycle, so callbacks arrive only while the
        // activity is started.
        viewModel.navigationTarget.observe(this) {
            showPageForStep(it)
        }

        viewModel.loading.observe(this) {
            toggleLoading(it)
        }

        viewModel.step.observe(this) {
            handleErrorCode(it)
        }

        viewModel.errorResult.observe(this) {
            handleAccountError(it)
        }

        viewModel.codeVerified.observe(this) {
            handleBindSuccess(it)
        }

        viewModel.sendEnabled.observe(this) {
            handlePageDismiss(it)
        }
    }

    /**
     * Maps a PageName string to a new page widget and shows it. A null or unknown name shows
     * nothing.
     */
    private fun showPageForStep(step: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(step), null, changeQuickRedirect, true, 15644).isSupported) {
            return
        }
        when (step) {
            RebindConstants.PageName.OLD_PHONE_VERIFY -> {
                showPage(OriginalPhoneVerifyPage(this))
            }
            RebindConstants.PageName.NEW_PHONE -> {
                showPage(RebindNewPhoneWidget(this))
            }
            RebindConstants.PageName.NEW_PHONE_VERIFY -> {
                showPage(VerificationCodePageWidget(this))
            }
            RebindConstants.PageName.OLD_PHONE -> {
                showPage(OriginalPhoneRebindPage(this))
            }
            RebindConstants.PageName.VERIFY_WITH_PASSWORD -> {
                showPage(VerifyWithPasswordPage(this))
            }
            RebindConstants.PageName.VERIFY_SUCCESS -> {
                showPage(VerifySuccessPage(this))
            }
            RebindConstants.PageName.THIRD_PLATFORM -> {
                showPage(ThirdPlatformVerifyPage(this))
            }
        }
    }

    private fun toggleLoading(isLoading: Boolean?) {
        if (PatchProxy.proxy(arrayOf<Any?>(isLoading), null, changeQuickRedirect, true, 15646).isSupported) {
            return
        }
        // A null value is ignored, so the wait dialog keeps its current state.
        isLoading ?: return
        if (isLoading) {
            showWaitDialog()
        } else {
            hideWaitDialog()
        }
    }

    private fun handleErrorCode(it: Int?) {
        if (PatchProxy.proxy(arrayOf<Any?>(it), null, changeQuickRedirect, true, 15648).isSupported) {
            return
        }
        // Codes 3 and 4 take the same path: both log mobilechg_feedback_click with enter_method
        // "mobile_reused" and then open feedback. A null or any other code does nothing.
        when (it) {
            RebindConstants.FlowType.CODE_USABLE_DIALOG -> {
                ConfirmDialog.Builder(context)
                        .setTitleString(context.getString(R.string.user_phone_is_usable))
                        .setDescString(context.getString(R.string.user_if_phone_is_lost))
                        .setActionString("")
                        .setCancelString(context.getString(R.string.user_known))
                        .create()
                        .safeShow()
            }
            RebindConstants.FlowType.CODE_FEEDBACK -> {
                EventLogger.log(Event.create("mobilechg_feedback_click")
                        .addParams("enter_method", "mobile_reused")
                        .addParams("enter_from", enterFrom)
                        .addParams("params_for_special", "uc_login"))
                CMC.getService(IUserService::class.java).goFeedback(this)
            }
            RebindConstants.FlowType.CODE_FEEDBACK_REUSED -> {
                EventLogger.log(Event.create("mobilechg_feedback_click")
                        .addParams("enter_method", "mobile_reused")
                        .addParams("enter_from", enterFrom)
                        .addParams("params_for_special", "uc_login"))
                CMC.getService(IUserService::class.java).goFeedback(this)
            }
        }
    }

    private fun handleAccountError(it: Pair<Any?, Int?>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(it), null, changeQuickRedirect, true, 15656).isSupported) {
            return
        }
        it ?: return
        // Codes 1001 and 1057 both show the bind-phone dialog for the number held in
        // viewModel.newPhone. Code 1092 opens an AppealDialog with argument 2.
        when ((it.second as Number).toInt()) {
            1001 -> {
                showBindPhoneDialog(viewModel.newPhone)
            }
            1057 -> {
                showBindPhoneDialog(viewModel.newPhone)
            }
            1092 -> {
                AppealDialog(this, 2).show()
            }
            else -> {
                // For any other code, the toast shows the h value of the first element. It falls
                // back to the has_no_network string when that element or its h is null.
                MyToast.show((it.first as com.bytedance.sdk.account.a.a.f<*>?)?.h ?: App.context().getString(R.string.has_no_network))
            }
        }
    }

    private fun handleBindSuccess(it: Boolean?) {
        if (PatchProxy.proxy(arrayOf<Any?>(it), null, changeQuickRedirect, true, 15649).isSupported) {
            return
        }
        it ?: return
        // True marks the session's phone as bound, returns RESULT_OK to the caller and closes the
        // activity. False is ignored.
        if (it) {
            SessionManager.getInstance().updateBindPhone(true)
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun handlePageDismiss(it: Boolean?) {
        if (PatchProxy.proxy(arrayOf<Any?>(it), null, changeQuickRedirect, true, 15647).isSupported) {
            return
        }
        it ?: return
        // Pops the top page, or closes the activity when no page would be left. For example, with
        // 3 pages the method dismisses getPages()[2] and leaves 2, while with 1 page it calls
        // finish.
        if (it) {
            // When there is no container, finish is called and the let block below is skipped.
            if (pageHolderHelper.pageContainer == null) {
                finish()
            }
            pageHolderHelper.pageContainer?.let { container ->
                if (container.pageCount <= 1) {
                    finish()
                } else {
                    container.dismissPage(container.getPages()[container.pageCount - 1])
                }
            }
        }
    }

    override fun onResume() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15653).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.rebind.RebindPhoneActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.garnomex.biz.user.rebind.RebindPhoneActivity", "onResume", false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (PatchProxy.proxy(arrayOf(requestCode, resultCode, data), this, changeQuickRedirect, false, 15654).isSupported) {
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
        // Passes results on to the view model's authorizable, when one is set, so it can complete
        // whatever activity it launched.
        viewModel.authorizable?.forwardActivityResult(requestCode, resultCode, data)
    }

    override fun onStart() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15645).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.rebind.RebindPhoneActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.garnomex.biz.user.rebind.RebindPhoneActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // The boolean is handed to PatchProxy as a byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(arrayOf<Any>(if (hasFocus) 1.toByte() else 0.toByte()), this, changeQuickRedirect, false, 15652).isSupported) {
            return
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.rebind.RebindPhoneActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
