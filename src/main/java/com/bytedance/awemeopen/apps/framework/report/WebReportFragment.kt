/*
 * Embeds the report service's overlay view in a full-screen page and reflects its result in a
 * status view. initViews binds the layout and puts the status view in its loading state. It then
 * reads the arguments and asks ReportService for a ReportController, whose view fills the
 * container. The controller's callback closes the activity, turns result codes into
 * ReportViewModel states, or runs a login and passes back a token. bindEvents and unbindEvents add
 * and remove the observer that maps those states onto the status view and title bar.
 */
package com.bytedance.awemeopen.apps.framework.report

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.AutoRTLImageView
import com.bytedance.awemeopen.apps.framework.base.view.refresh.DmtStatusView
import com.bytedance.awemeopen.apps.framework.base.view.refresh.DmtTextView
import com.bytedance.awemeopen.apps.framework.framework.AosBaseFragment
import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.common.service.report.ReportCallback
import com.bytedance.awemeopen.common.service.report.ReportController
import com.bytedance.awemeopen.common.service.report.ReportService
import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.base.login.AOLoginType
import com.bytedance.awemeopen.infra.base.login.LoginCallback
import com.bytedance.awemeopen.infra.base.login.LoginManager
import com.bytedance.awemeopen.infra.base.login.LoginResult2

class WebReportFragment : AosBaseFragment<ReportViewModel>() {
    companion object {
        private const val LOG_TAG = "AosWebReportFragment"
        const val TAG = "tag_AosWebReportFragment"
    }

    private var titleBar: View? = null
    private var reportController: ReportController? = null
    /**
     * Any value other than STATE_DONE and STATE_FAILED, including the view model's starting -1,
     * leaves the views unchanged.
     */
    private val stateObserver = Observer<Int> {
        when (it) {
            // On success the status view shows loading and the title bar is hidden. On failure the
            // error view is shown and the title bar comes back.
            ReportViewModel.STATE_DONE -> {
                statusView?.showLoading()
                titleBar?.visibility = View.GONE
            }
            ReportViewModel.STATE_FAILED -> {
                statusView?.showError()
                titleBar?.visibility = View.VISIBLE
            }
        }
    }

    private var backButton: AutoRTLImageView? = null
    private var titleView: DmtTextView? = null
    private var webViewContainer: FrameLayout? = null
    private var statusView: DmtStatusView? = null

    override fun getLayoutRes(): Int = R.layout.aos_web_report_fragment

    override fun isLazyLoadEnabled(): Boolean {
        // Returns true while the overlay reports itself visible; WebReportActivity.onBackPressed
        // uses this to decide whether to consume back presses.
        return if (reportController?.isVisible == true) {
            true
        } else {
            super.isLazyLoadEnabled()
        }
    }

    override fun initViews() {
        // Each lookup is cast to a nullable type, so later uses go through ?. and a missing view
        // is skipped instead of crashing.
        backButton = findView(R.id.back_btn) as AutoRTLImageView?
        titleView = findView(R.id.title) as DmtTextView?
        webViewContainer = findView(R.id.webview_fl) as FrameLayout?
        statusView = findView(R.id.status_view) as DmtStatusView?
        titleBar = findView(R.id.title_bar_layout)
        backButton?.setOnClickListener { requireActivity().finish() }
        titleView?.text = "举报"
        // The status view is set up before the controller exists. The retry listener reads
        // reportController only when it is clicked.
        verifyDefaultConstructor()
        initReportController()
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun getViewModelClass(): Class<ReportViewModel> {
        return ReportViewModel::class.java
    }

    override fun bindEvents() {
        // The fragment is the lifecycle owner here, so LiveData stops delivering once the fragment
        // is destroyed. unbindEvents also removes the observer explicitly.
        vm.state.observe(this, stateObserver)
    }

    private fun initReportController() {
        // Missing arguments fall back to empty strings and report type 0.
        val authorUid = arguments?.getString(WebReportActivity.KEY_AUTHOR_UID) ?: ""
        val authorSecUid = arguments?.getString(WebReportActivity.KEY_AUTHOR_SEC_UID) ?: ""
        val reportType = arguments?.getInt(WebReportActivity.KEY_REPORT_TYPE, 0) ?: 0
        val objectId = arguments?.getString(WebReportActivity.KEY_OBJECT_ID) ?: ""
        val enterFrom = arguments?.getString(WebReportActivity.KEY_ENTER_FROM) ?: ""
        val reportService = ServiceRegistry.getService(ReportService::class.java)
        reportController = reportService.createOverlay(
            requireActivity(), reportType, objectId, authorUid, authorSecUid, enterFrom,
            object : ReportCallback {
                override fun onClose() {
                    requireActivity().finish()
                }

                override fun onResult(code: Int, msg: String) {
                    // Code 0 is success and any other code is failure. The result goes through the
                    // view model so the observer updates the UI on the main thread.
                    if (code == 0) {//Succ
                        vm.postState(ReportViewModel.STATE_DONE)
                    } else {//Fail
                        vm.postState(ReportViewModel.STATE_FAILED)
                    }
                }

                override fun onLoginRequired(onResult: (accessToken: String) -> Unit) {
                    AppLogger.logInfo(LOG_TAG, "need login")
                    // On login success the overlay's callback receives the new access token. On
                    // error it receives an empty string instead.
                    LoginManager.login(requireActivity(), AOLoginType.AOLoginType_CLICK_REPORT,
                        object : LoginCallback {
                            override fun onLoginSuccess(result: LoginResult2) {
                                onResult(result.accessToken)
                            }

                            override fun onLoginError(s: String?) {
                                AppLogger.logWarn(LOG_TAG, "refreshToken fail:", s)
                                onResult("")
                            }
                        })
                }
            })
        // If the controller has a view, it is added to fill the whole container.
        reportController?.view?.let {
            webViewContainer?.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    private fun verifyDefaultConstructor() {
        // Returns early when the layout has no status view.
        val view = statusView ?: return
        val builder = DmtStatusView.StatusViewBuilder.create(context)
        val contentView = createPagerAdapter(view)
        // The retry button dismisses the overlay instead of reloading it.
        contentView.findViewById<View>(R.id.retry_btn).setOnClickListener { reportController?.dismiss() }
        builder.setContentView(contentView)
        view.builder = builder
        view.showLoading()
    }

    override fun unbindEvents() {
        vm.state.removeObserver(stateObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
