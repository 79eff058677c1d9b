/*
 * Adapts the SDK-facing report interface to the domain report manager. Each call builds a fresh
 * callbacks object whose lambdas forward domain events to the caller's callback and supply the
 * current login access token on demand. It then hands that object to one shared manager instance.
 * Two methods load report reasons, one submits a report for an object, and one opens a report web
 * page wrapped in a hideable controller.
 */
package com.bytedance.awemeopen.appserviceimpl.report

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.core.view.isVisible
import com.bytedance.awemeopen.appserviceimpl.ServiceRegistry
import com.bytedance.awemeopen.common.login.LoginService
import com.bytedance.awemeopen.common.service.report.ReportActionCallback
import com.bytedance.awemeopen.common.service.report.ReportListCallback
import com.bytedance.awemeopen.common.service.report.ReportCallback
import com.bytedance.awemeopen.common.service.report.ReportController
import com.bytedance.awemeopen.common.service.report.ReportService
import com.bytedance.awemeopen.domain.report.ObjectReportCallbacks
import com.bytedance.awemeopen.domain.report.ReportCallbacks
import com.bytedance.awemeopen.domain.report.ReportService as ReportManager
import com.bytedance.awemeopen.domain.report.ReportWebView
import com.bytedance.awemeopen.domain.report.WebViewCallback

class ReportServiceImpl : ReportService {

    /**
     * One manager instance is created per service object and reused by every call below.
     */
    private val reporter = ReportManager()

    override fun showOverlay(
        context: Context,
        type: Int,
        callback: ReportListCallback
    ) {
        val callbacks = ReportCallbacks().apply {
            // Evaluated each time the lambda runs, so it reflects the login state at that moment;
            // missing login info or a null token falls back to an empty string.
            tokenSource = {
                ServiceRegistry.getService(LoginService::class.java)
                    .getLoginInfo(context)?.accessToken
                    ?: ""
            }
            // Domain events are forwarded under different callback names: cancel goes to
            // onComplete and start goes to onFinish.
            onCancel = {
                callback.onComplete()
            }
            onStart = {
                callback.onFinish()
            }
            failCallback = {
                callback.onError(it)
            }
            // Null entries are dropped before the caller sees the list, so a result of [a, null,
            // b] arrives as [a, b].
            listCallback = {
                callback.onSuccess(it.filterNotNull())
            }
        }
        // An empty language argument is passed here, so showOverlayWithText called with a null
        // lang makes the same call.
        reporter.loadReasons(
            context,
            type,
            "",
            callbacks
        )
    }

    override fun showOverlayWithText(
        context: Context,
        type: Int,
        lang: String?,
        callback: ReportListCallback
    ) {
        val callbacks = ReportCallbacks().apply {
            tokenSource = {
                ServiceRegistry.getService(LoginService::class.java)
                    .getLoginInfo(context)?.accessToken
                    ?: ""
            }
            onCancel = {
                callback.onComplete()
            }
            onStart = {
                callback.onFinish()
            }
            failCallback = {
                callback.onError(it)
            }
            listCallback = {
                callback.onSuccess(it.filterNotNull())
            }
        }
        reporter.loadReasons(
            context,
            type,
            lang.orEmpty(),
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
        reportDesc: String?,
        callback: ReportActionCallback
    ) {
        val callbacks = ObjectReportCallbacks().apply {
            tokenSource = {
                ServiceRegistry.getService(LoginService::class.java)
                    .getLoginInfo(context)?.accessToken
                    ?: ""
            }
            onCancel = {
                callback.onComplete()
            }
            onStart = {
                callback.onFinish()
            }
            failCallback = {
                callback.onError(it)
            }
            doneCallback = {
                callback.onSuccess()
            }
        }
        // A null description is sent as an empty string, while a null reasonSubType is passed
        // through unchanged.
        reporter.submitReport(
            context,
            type,
            ownerSecId,
            objectId,
            reasonType,
            reasonSubType,
            reportDesc.orEmpty(),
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
        // Only type 101 maps to an object type: 101 yields "video", while 102 or any other value
        // yields an empty string.
        val objType = when (type) {
            101 -> "video"
            else -> ""
        }
        // The callback must also implement WebViewCallback, otherwise the cast throws
        // ClassCastException before openReportWeb is invoked.
        val rwv = reporter.openReportWeb(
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
     * Returns the web view itself as the controller's view, so reads through isVisible and changes
     * made by dismiss act on the same object.
     */
    class ReportWebViewHolder(private val webView: ReportWebView) : ReportController {
        override val view: View
            get() = webView

        override val isVisible: Boolean
            get() = webView.isVisible

        override fun dismiss() {
            // Dismissing only hides the view without removing it from its parent, and isVisible
            // then reports false.
            webView.isVisible = false
        }
    }
}
