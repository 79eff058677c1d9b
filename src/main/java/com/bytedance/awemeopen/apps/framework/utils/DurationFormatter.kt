package com.bytedance.awemeopen.apps.framework.utils

/** The seek bar's time labels: whole seconds as mm:ss. */
object DurationFormatter {
    fun format(seconds: Int): String = com.garnomex.commonbiz.feedcore.util.DurationFormatter.formatDuration(seconds)
}
