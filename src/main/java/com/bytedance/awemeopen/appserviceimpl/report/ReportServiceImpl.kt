package com.bytedance.awemeopen.appserviceimpl.report

import android.app.Activity
import android.content.Context
import android.view.View
import com.bytedance.awemeopen.appserviceimpl.ServiceRegistry
import com.bytedance.awemeopen.common.login.LoginService
import com.bytedance.awemeopen.common.service.report.ListReportCallback
import com.bytedance.awemeopen.common.service.report.ObjectReportCallback
import com.bytedance.awemeopen.common.service.report.ReportCallback
import com.bytedance.awemeopen.common.service.report.ReportController
import com.bytedance.awemeopen.common.service.report.ReportService
import com.bytedance.awemeopen.domain.report.ObjectReportCallbacks
import com.bytedance.awemeopen.domain.report.ReportCallbacks
import com.bytedance.awemeopen.domain.report.ReportManager
import com.bytedance.awemeopen.domain.report.ReportWebView
import com.bytedance.awemeopen.domain.report.WebViewCallback

class ReportServiceImpl : ReportService {

    /**
     * One manager instance serves every call made on this service.
     */
    private val reporter = ReportManager()

    override fun showOverlay(
        context: Context,
        type: Int,
        callback: ListReportCallback
    ) {
        val callbacks = ReportCallbacks().apply {
            // This is a lambda, so the token is read each time the manager asks for it, from the
            // current login info. Without login info it yields an empty string.
            setTokenProvider {
                ServiceRegistry.getService(LoginService::class.java)
                    .getLoginInfo(context)?.accessToken
                    ?: ""
            }
            setNeedLoginAction {
                callback.onNeedLogin()
            }
            // Both the need-login action and its fallback reach the same onNeedLogin, so the
            // caller sees one signal either way.
            setNeedLoginFallback {
                callback.onNeedLogin()
            }
            setNetworkFailAction {
                callback.onNetworkFail()
            }
            setFailAction {
                callback.onFail(it)
            }
            setSuccessAction {
                callback.onSuccess(it)
            }
        }
        // Same flow as showOverlayWithText, but with an empty lang argument.
        reporter.showOverlay(
            context,
            type,
            "",
            callbacks
        )
    }

    override fun showOverlayWithText(
        context: Context,
        type: Int,
        lang: String,
        callback: ListReportCallback
    ) {
        val callbacks = ReportCallbacks().apply {
            setTokenProvider {
                ServiceRegistry.getService(LoginService::class.java)
                    .getLoginInfo(context)?.accessToken
                    ?: ""
            }
            setNeedLoginAction {
                callback.onNeedLogin()
            }
            setNeedLoginFallback {
                callback.onNeedLogin()
            }
            setNetworkFailAction {
                callback.onNetworkFail()
            }
            setFailAction {
                callback.onFail(it)
            }
            setSuccessAction {
                callback.onSuccess(it)
            }
        }
        reporter.showOverlay(
            context,
            type,
            lang,
            callbacks
        )
    }

    override fun showOverlayFull(
        context: Context,
        type: Int,
        ownerSecId: String,
        objectId: String,
        reasonType: Int,
        reasonSubType: Int?,
        reportDesc: String,
        callback: ObjectReportCallback
    ) {
        val callbacks = ObjectReportCallbacks().apply {
            setTokenProvider {
                ServiceRegistry.getService(LoginService::class.java)
                    .getLoginInfo(context)?.accessToken
                    ?: ""
            }
            setNeedLoginAction {
                callback.onNeedLogin()
            }
            setNeedLoginFallback {
                callback.onNeedLogin()
            }
            setNetworkFailAction {
                callback.onNetworkFail()
            }
            setFailAction {
                callback.onFail(it)
            }
            // Unlike the list flows, success here carries no value to the caller.
            setSuccessAction {
                callback.onSuccess()
            }
        }
        reporter.showOverlayFull(
            context,
            type,
            ownerSecId,
            objectId,
            reasonType,
            reasonSubType,
            reportDesc,
            callbacks
        )
    }

    override fun createOverlay(
        activity: Activity,
        type: Int,
        objectId: String,
        authorUid: String,
        authorSecUid: String,
        enterFrom: String,
        callback: ReportCallback
    ): ReportController {
        // Only type 101 maps to "video"; every other type passes an empty object type.
        val objType = when (type) {
            101 -> "video"
            else -> ""
        }
        // The callback must also implement WebViewCallback, or this cast throws
        // ClassCastException.
        val rwv = reporter.createOverlay(
            activity,
            objType,
            objectId,
            authorUid,
            authorSecUid,
            enterFrom,
            callback as WebViewCallback
        )
        return ReportWebViewHolder(rwv)
    }

    /**
     * Exposes the created ReportWebView through ReportController. The view itself is returned as
     * the controller's view, and visibility is read straight from it.
     */
    class ReportWebViewHolder(private val webView: ReportWebView) : ReportController {
        override fun getView(): View {
            return webView
        }

        override fun isVisible(): Boolean {
            return webView.isVisible()
        }

        override fun dismiss() {
            webView.reload()
        }
    }
}
