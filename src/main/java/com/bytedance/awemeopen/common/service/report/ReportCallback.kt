package com.bytedance.awemeopen.common.service.report

import com.bytedance.awemeopen.domain.report.WebViewCallback

/**
 * The report screen's callback in the form it implements (closed, result code and message, a
 * login asked for), which the report web view reaches through WebViewCallback: an error or a
 * success is the result (0 is success), a token refresh is the login.
 */
interface ReportCallback : WebViewCallback {
    fun onClose()

    fun onResult(code: Int, msg: String)

    fun onLoginRequired(onResult: (accessToken: String) -> Unit)

    override fun onError(errorCode: Int, errorMsg: String) = onResult(errorCode, errorMsg)

    override fun onSuccess() = onResult(0, "")

    override fun onTokenRefreshed(afterRefreshBlock: ((String?) -> Unit)?) =
        onLoginRequired { afterRefreshBlock?.invoke(it) }
}
