package com.bytedance.awemeopen.common.service.report

import com.bytedance.awemeopen.domain.report.WebViewCallback

/**
 * Declares no members. It gives WebViewCallback the type that createOverlay expects.
 */
interface ReportCallback : WebViewCallback
