/*
 * Shared report keys; AUTO_REPORT is the over_type of timer-driven video_over events.
 */
package com.garnomex.commonbiz.video.components.report

const val IS_VERTICAL = "is_vertical"
const val AUTO_REPORT = "auto_report"
