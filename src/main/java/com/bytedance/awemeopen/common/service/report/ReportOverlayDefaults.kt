/*
 * Holds a single compile-time constant for the default overlay type.
 */
package com.bytedance.awemeopen.common.service.report

object ReportOverlayDefaults {
    const val DEFAULT_OVERLAY_TYPE = 101
}
