/*
 * Runs the report flow for callers. loadReasons and submitReport first check connectivity and take
 * a token from the callback holder. They then run the matching ReportApi call inside an
 * AoPool.scheduleLambda block and pass the ApiResult to handleWithLogin inside an
 * AoPool.enqueueLambda block, which dispatches to the success, failure and completion callbacks.
 * openReportWeb instead builds the report page URL from its arguments, loads it into a new
 * ReportWebView and returns that view.
 */
package com.bytedance.awemeopen.domain.report

import android.app.Activity
import android.content.Context
import com.bytedance.awemeopen.infra.base.c.AppLogger
import com.bytedance.awemeopen.infra.base.env.AppEnv
import com.bytedance.awemeopen.infra.base.task.AoPool
import com.bytedance.awemeopen.infra.util.NetworkUtils

class ReportService {
    companion object {
        private const val TAG = "ReportDomain"
    }

    fun loadReasons(
        context: Context,
        reportType: Int,
        lang: String,
        config: ReportCallbacks
    ) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            config.onStart?.invoke()
            return
        }
        // tokenSource is read before anything is scheduled, and a null or empty token ends the
        // call through onCancel without sending any request.
        val token = config.tokenSource()
        if (token.isNullOrEmpty()) {
            config.onCancel?.invoke()
            return
        }
        AoPool.scheduleLambda {
            val response = ReportApi.fetchReasons(
                context,
                reportType,
                lang,
                token
            )
            AoPool.enqueueLambda {
                response.handleWithLogin(
                    { val result = this
                        val reasons = result.reasons
                        if (!reasons.isNullOrEmpty()) {
                            config.listCallback?.invoke(reasons)
                        } else {
                            config.failCallback?.invoke(RuntimeException())
                        }
                    },
                    { error, _ ->
                        config.failCallback?.invoke(error ?: RuntimeException())
                    },
                    {
                        config.onComplete?.invoke()
                    }
                )
            }
        }
    }

    fun submitReport(
        context: Context,
        reportType: Int,
        ownerSecId: String,
        objectId: String,
        reason: Int,
        reasonDecCode: Int?,
        reportDesc: String,
        config: ObjectReportCallbacks
    ) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            config.onStart?.invoke()
            return
        }
        // This is the same token gate as in loadReasons, so a null or empty token ends the call
        // through onCancel before any request.
        val token = config.tokenSource()
        if (token.isNullOrEmpty()) {
            config.onCancel?.invoke()
            return
        }
        AoPool.scheduleLambda {
            val response = ReportApi.commitReport(
                context,
                reportType,
                ownerSecId,
                objectId,
                reason,
                reasonDecCode,
                reportDesc,
                token
            )
            AoPool.enqueueLambda {
                response.handleWithLogin(
                    {
                        // The parsed ExtraBizModel is not inspected, so reaching the success block
                        // is enough to count the report as done.
                        config.doneCallback?.invoke()
                    },
                    { error, _ ->
                        config.failCallback?.invoke(error ?: RuntimeException())
                    },
                    {
                        config.onComplete?.invoke()
                    }
                )
            }
        }
    }

    fun openReportWeb(
        activity: Activity,
        reportType: String,
        objectId: String,
        authorUid: String,
        authorSecUid: String,
        enterFrom: String,
        webReportCallback: WebViewCallback
    ): ReportWebView {
        val reportWebView = ReportWebView(activity, webReportCallback)
        // Arguments are interpolated as given, so for example reportType video and objectId 7
        // produce a URL with the query ?report_type=video&object_id=7 followed by enter_from,
        // owner_id and sec_owner_id.
        val originUrl = "https://aweme.snssdk.com/falcon/fe_report/report_v2/report/index.html" +
                "?report_type=$reportType" +
                "&object_id=$objectId" +
                "&enter_from=$enterFrom" +
                "&owner_id=$authorUid" +
                "&sec_owner_id=$authorSecUid"
        AppLogger.logInfo(TAG, originUrl)
        val mappedUrl = AppEnv.mapUrl(originUrl)
        // When AppEnv maps the URL, the page still loads from the original URL and the mapped
        // value goes in the x-tt-env header alongside x-use-ppe=1. Otherwise the page loads with
        // no extra headers.
        if (mappedUrl != null) {
            reportWebView.loadUrl(
                originUrl, hashMapOf(
                    "x-use-ppe" to "1",
                    "x-tt-env" to mappedUrl,
                )
            )
        } else {
            reportWebView.loadUrl(originUrl)
        }
        return reportWebView
    }
}
