/*
 * Result codes for report calls, where only this object can change the three negative codes.
 */
package com.bytedance.awemeopen.domain.report

object ReportCodes {
    @JvmStatic
    val CODE_NONE = 0

    @JvmStatic
    var CODE_NETWORK_ERROR = -100
        private set

    @JvmStatic
    var CODE_PARAM_ERROR = -200
        private set

    @JvmStatic
    var CODE_UNKNOWN = -1000
        private set
}
