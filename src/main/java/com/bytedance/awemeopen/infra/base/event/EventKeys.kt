/*
 * Holds the string keys used for SDK event reporting, visible only inside this module.
 */
package com.bytedance.awemeopen.infra.base.event

internal object EventKeys {
    const val SETTINGS_REQUEST_RESULT = "ao_settings_request_result"
    const val SETTINGS_GET_RESULT = "ao_settings_get_result"
    const val NET_MONITOR = "ao_net_monitor"
    const val BDP_ID = "bdp_id"
    /**
     * Has the same value as BDP_ID, so either name writes the same field.
     */
    const val BDP_ID_KEY = "bdp_id"
    const val RESULT_TYPE = "result_type"
    const val RESULT = "result"
    const val SETTINGS_INTERVAL_TIME = "settings_interval_time"
    const val SETTINGS_TIME = "settings_time"
    const val ERROR_CODE = "error_code"
    const val ERROR_MSG = "error_msg"
    const val FROM = "from"
    const val KEY = "key"
    const val INDEX = "index"
    const val REPORT_TIMESTAMP = "report_timestamp"
}
