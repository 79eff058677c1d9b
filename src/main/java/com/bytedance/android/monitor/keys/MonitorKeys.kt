/*
 * Gathers the JSON field names used when building monitoring events as compile-time string
 * constants, so event and info classes such as NavigationStartEvent write consistent keys. Several
 * constants share the same string value, and any of them writes to the same JSON field, so putting
 * both into one object keeps only one value under that key.
 */
package com.bytedance.android.monitor.keys

/**
 * desc   : Monitor 埋点字段常量池
 *
 */
object MonitorKeys {
    const val bridgeName = "bridge_name"

    const val errorCode = "error_code"

    const val errorMessage = "error_message"

    const val errorActivity = "error_activity"

    const val isSync = "is_sync"

    const val protocolVersion = "protocol_version"

    const val exceptionExtra = "exception_extra"

    const val method = "method"

    const val url = "url"

    const val errorMsg = "error_msg"

    /**
     * Same string as errorCode, so bridge error codes and general error codes land in one field.
     */
    const val bridgeErrorCode = "error_code"

    const val statusCode = "status_code"

    const val hitPrefetch = "hit_prefetch"

    const val jsbRet = "jsb_ret"

    const val requestErrorCode = "request_error_code"

    const val requestErrorMsg = "request_error_msg"

    const val containerLoadErrorCode = "container_load_error_code"

    const val containerLoadErrorMsg = "container_load_error_msg"

    const val virtualAid = "virtual_aid"

    const val biz = "biz"

    const val eventName = "event_name"

    const val clientCategory = "client_category"

    const val clientExtra = "client_extra"

    const val clientMetric = "client_metric"

    const val invokeTs = "invoke_ts" //invoke_ts - 毫秒数

    const val templateFrom = "template_from"

    /**
     * These three paint and interaction metrics are written under the short keys fp, fmp and tti
     * rather than spelled-out names.
     */
    const val firstPaint = "fp"

    const val firstMeaningfulPaint = "fmp"

    const val timeToInteractive = "tti"

    const val initTime = "init_time"

    const val pageStart = "page_start"

    const val startPrepareLoad = "start_prepare_load"

    const val endPrepareLoad = "end_prepare_load"

    const val startDynamicLoad = "start_dynamic_load"

    const val endDynamicLoad = "end_dynamic_load"

    const val pageStartTime = "page_start_time"

    const val startLoadTime = "start_load_time"

    const val scene = "scene"

    /**
     * Also equals "error_code", the third constant with that value alongside errorCode and
     * bridgeErrorCode.
     */
    const val errorCodeKey = "error_code"

    /**
     * Same string as errorMsg, so the two names are interchangeable in the payload.
     */
    const val errorMsgText = "error_msg"

    const val prepareRn = "prepare_rn"

    const val dynamicUpdate = "dynamic_update"

    const val errorUrl = "error_url"

    const val collectTime = "collect_time"

    const val effectivePercentage = "effective_percentage"

    const val viewHeight = "view_height"

    const val viewWidth = "view_width"

    const val viewAlpha = "view_alpha"

    const val elementCount = "element_count"

    const val calculateTime = "calculate_time"

    const val costTime = "cost_time"

    const val detectType = "detect_type"
}
