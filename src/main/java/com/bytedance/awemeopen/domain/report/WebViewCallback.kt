/*
 * Callbacks passed to ReportWebView for errors, success and token refresh.
 */
package com.bytedance.awemeopen.domain.report

interface WebViewCallback {
    fun onError(errorCode: Int, errorMsg: String)

    fun onSuccess()

    fun onTokenRefreshed(afterRefreshBlock: ((String?) -> Unit)?)
}
