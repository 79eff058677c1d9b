package com.bytedance.awemeopen.infra.base.monitor

/**
 * Monitor constants; the nested objects keep the error name apart from the numeric codes.
 */
object MonitorCodes {
    object SpecialErrorTags {
        /**
         * Monitor error name for Aweme Open SDK
         */
        const val SPECIAL_ERROR_NAME = "ao_special_error"
    }

    object ErrorCodes {
        /**
         * Monitor error code for Aweme Open SDK
         */
        const val ERROR_CODE_PRIMARY = 9400

        /**
         * 开放SDK业务埋点错误码
         */
        const val ERROR_SUB_CODE = 8
    }

    /**
     * 上报埋点错误码
     */
    const val MONITOR_ERROR_CODE = 313526
}
