/*
 * Handle to a report overlay that exposes its nullable view and visibility and lets callers
 * dismiss it.
 */
package com.bytedance.awemeopen.common.service.report

import android.view.View

interface ReportController {
    val view: View?
    val isVisible: Boolean
    fun dismiss()
}
