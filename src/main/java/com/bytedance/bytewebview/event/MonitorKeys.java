/*
 * Shared string keys and integer codes for monitoring reports. The nested groups name the services
 * and metrics that are reported, and the top-level constants name JSON fields and status values.
 * Within these files, WebViewPool uses the cache keys and GET_CACHED_WEBVIEW_SERVICE, and
 * StatReporter uses STATUS_KEY.
 */
package com.bytedance.bytewebview.event;

public interface MonitorKeys {

    /**
     * Service names passed as the serviceName argument to Monitor and StatReporter.report; each
     * value carries the bw_ prefix.
     */
    interface ServiceName {

        String WEBVIEW_INIT_SERVICE = "bw_webview_init";
        /**
         * Service that WebViewPool.reportObtain reports under each time obtain hands out a view.
         */
        String GET_CACHED_WEBVIEW_SERVICE = "bw_get_cached_webview";
        String USAGE_STAT_SERVICE = "bw_usage_stat";
        String GECKO_CHECK_VERSION_SERVICE = "bw_gecko_check_server_version";
        String COMPONENT_INIT_SERVICE = "bw_component_init";
        String TEMPLATE_DATA_INJECT_SERVICE = "bw_template_data_inject_event";
        String TEMPLATE_LOAD_FINISH_SERVICE = "bw_template_load_finish_event";
        String TEMPLATE_RENDER_SERVICE = "bw_template_render_event";
        String TEMPLATE_PRELOAD_SERVICE = "bw_template_preload_webview";
        String TEMPLATE_PRELOAD_DETAIL_SERVICE = "bw_template_preload_detail";
        String EVENT_FETCH_JSB_SERVICE = "bw_event_fetch_jsb";
    }

    /**
     * Metric names, also bw_ prefixed, kept apart from the service names above.
     */
    interface MetricName {
        String BLANK_SCREEN_METRIC = "bw_blank_screen";
        String JS_PERFORMANCE_TIMING_METRIC = "bw_js_window_performance_timing";
        String PAGE_LOAD_TIME_METRIC = "bw_page_load_time";
        String PAGE_LOAD_RESULT_METRIC = "bw_page_load_result";
        String RES_LOAD_ERROR_METRIC = "bw_res_load_error";
        String PAGE_STAY_TIME_METRIC = "bw_page_stay_time";
    }

    String PAGE_LOAD_TIME = "page_load_time";
    String LOAD_PAGE_TIMES = "load_page_times";
    String LOAD_PAGE_ERR_TIMES = "load_page_err_times";
    String LOAD_RES_ERR_TIMES = "load_res_err_times";
    String STAY_TIME = "stay_time";

    /**
     * Same page that WebViewPool.recycle loads to blank a returned view.
     */
    String BLANK_URL = "about:blank";

    /**
     * StatReporter writes the report status under this key, prefixed with the session tag when a
     * session exists.
     */
    String STATUS_KEY = "status";
    /**
     * Status codes: 0 is the default, 1 is success, and negative values are the failure kinds
     * named.
     */
    int STATUS_DEFAULT = 0;
    int STATUS_OK = 1;
    int STATUS_INVALID = -1;
    int STATUS_FAILED = -2;
    int STATUS_TIMEOUT = -3;
    int STATUS_CANCELLED = -4;

    /**
     * Keys of the category WebViewPool.reportObtain sends: current pool size, configured maximum,
     * and milliseconds spent in obtain.
     */
    String CACHE_SIZE = "cache_size";
    String MAX_CACHE_SIZE = "max_cache_size";
    String TIME_COST = "time_cost";

    String WEBVIEW_INIT_TIME = "webview_init_time";
    String COMPONENT_INIT_TIME = "component_init_time";

    String DETECT_DURATION = "detect_duration";
    String DETECT_RESULT = "detect_result";

    String LOAD_STATUS = "load_status";
    String ATTACH_DETACH_TIME = "attach_detach_time";
    String LOAD_STARTED_TIME = "load_started_time";
    String STARTED_RECEIVEDTITLE_TIME = "started_receivedtitle_time";
    String STARTED_FINISHED_TIME = "started_finished_time";
    String ATTACHED_FINISHED_TIME = "attached_finished_time";
    String USER_EXPERIENCE_TIME = "user_experience_time";
    String ORIGINAL_URL = "original_url";
    String PAGE_URL = "page_url";
    String ERROR_URL = "error_url";
    String ERROR_CODE = "error_code";
    String ERROR_MSG = "error_msg";
    String ERROR_TYPE = "error_type";
    String USE_TIME = "use_time";
    /**
     * Same string as STATUS_KEY, so putting both into one JSONObject writes a single entry.
     */
    String STATUS = "status";

    //template data
    String TEMPLATE_KEY = "template_key";
    String TEMPLATE_VERSION = "template_version";
    String TEMPLATE_MODE = "template_mode";
    String USE_PRELOAD_DETAIL = "use_preload_detail";
    String IS_PRELOAD = "is_preload";
    String DATA_READY = "data_ready";
    String DETAIL_KEY = "detail_key";
    String TEMPLATE_WEBVIEW_CREATE_TIME = "template_webview_create_time";
    String TEMPLATE_LOAD_TIME = "template_load_time"; // 加载 template 的耗时
    String TEMPLATE_LOAD_JS_TIME = "template_load_js_time"; // 加载JS的时间
    String TEMPLATE_DATA_TIME = "template_data_time"; // render 的数据耗时
    String TEMPLATE_CACHE_TIME = "template_cache_time"; // 缓存处理耗时
    String TEMPLATE_UI_TIME = "template_ui_time"; // ui 的渲染耗时
    String TEMPLATE_UI_JS_TIME = "template_ui_js_time"; // 执行 JS 初始化的耗时
    String TEMPLATE_WEBVIEW_REUSE = "template_webview_reuse"; // webview 是否复用
    String DATA_STATUS = "data_status";
    String TEMPLATE_STATUS = "template_status";
    String WEBVIEW_CUR_STATUS = "webview_cur_status";
    String OFFLINE_RES_RATE = "offline_res_rate";
    String PRELOAD_RES_RATE = "preload_res_rate";
    String CUSTOMER_RES_RATE = "customer_res_rate";
}
