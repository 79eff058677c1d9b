/*
 * Joins the completion, simple and error callbacks into one type, which ReportService's full
 * overlay call takes.
 */
package com.bytedance.awemeopen.common.service.report

import com.bytedance.awemeopen.domain.base.callback.CompleteCallback
import com.bytedance.awemeopen.domain.base.callback.ErrorCallback
import com.bytedance.awemeopen.domain.base.callback.SimpleCallback

interface ReportActionCallback : CompleteCallback, SimpleCallback, ErrorCallback
