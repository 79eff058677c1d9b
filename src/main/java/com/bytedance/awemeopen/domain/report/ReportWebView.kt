package com.bytedance.awemeopen.domain.report

import android.app.Activity
import android.webkit.WebView

/**
 * The report page's web view; it holds the caller's callback for the page's result.
 */
class ReportWebView(activity: Activity, val callback: WebViewCallback) : WebView(activity)
