/*
 * Joins list loading of ReportItem2 entries with completion and simple callbacks; both showOverlay
 * calls in ReportService take it.
 */
package com.bytedance.awemeopen.common.service.report

import com.bytedance.awemeopen.domain.base.callback.CompleteCallback
import com.bytedance.awemeopen.domain.base.callback.ListLoadCallback
import com.bytedance.awemeopen.domain.base.callback.SimpleCallback
import com.bytedance.awemeopen.domain.report.ReportItem2

interface ReportListCallback : ListLoadCallback<ReportItem2>, CompleteCallback, SimpleCallback
