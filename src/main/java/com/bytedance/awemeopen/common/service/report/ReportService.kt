/*
 * Report overlay contract: two list overlays report through ReportListCallback, one with optional
 * text; a full overlay for a given aweme and author reports through ReportActionCallback;
 * createOverlay needs an Activity and returns a ReportController.
 */
package com.bytedance.awemeopen.common.service.report

import android.app.Activity
import android.content.Context
import com.bytedance.awemeopen.common.service.Service2

interface ReportService : Service2 {
    fun showOverlay(
        context: Context,
        type: Int,
        callback: ReportListCallback
    )

    fun showOverlayWithText(
        context: Context,
        type: Int,
        text: String?,
        callback: ReportListCallback
    )

    /**
     * title is a nullable Int, and reportParams is a nullable string.
     */
    fun showOverlayFull(
        context: Context,
        type: Int,
        awemeId: String,
        authorId: String,
        scene: Int,
        title: Int?,
        reportParams: String?,
        callback: ReportActionCallback
    )

    fun createOverlay(
        activity: Activity,
        reportedType: Int,
        enterFrom: String,
        groupId: String,
        anchorId: String,
        moduleId: String,
        callback: ReportCallback
    ): ReportController
}
