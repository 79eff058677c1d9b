/*
 * Names of the analytics events the deeplink SDK reports, all but GROWTH_DEEP_EVENT prefixed
 * zlink_, plus the parameter keys attached to them. As interface fields they are implicitly public
 * static final constants.
 */
package com.bytedance.ug.sdk.deeplink;

public interface EventKeys {

    String ACTIVATION_EVENT = "zlink_activation_events";
    String CLIPBOARD_VERIFY_EVENT = "zlink_clipboard_verify";
    String NETWORK_TIME_EVENT = "zlink_network_time_consuming";
    String SDK_INIT_EVENT = "zlink_sdk_init";
    String PARSE_APPLINK_EVENT = "zlink_parse_applink";
    String TOKEN_VERIFY_EVENT = "zlink_token_verify";
    String FINGERPRINT_EVENT = "zlink_fingerprint";
    String FIRST_SETTING_RESULT_EVENT = "zlink_first_setting_result";
    String EVERY_SETTING_RESULT_EVENT = "zlink_every_setting_result";
    String HUAWEI_REFER_RESULT_EVENT = "zlink_huawei_refer_result";
    String GROWTH_DEEP_EVENT = "growth_deepevent";

    /**
     * These are payload keys, not event names. MESSAGE_KEY has the same value as
     * DeeplinkConstants.MESSAGE_KEY, so a class that uses both needs qualified names.
     */
    String ACT_URI_KEY = "act_uri";
    String ACT_URI_TYPE_KEY = "act_uri_type";
    String ACT_TIME_KEY = "act_time";
    String TIME_CONSUME_KEY = "time_consume";
    String SOURCE_KEY = "source";
    String INIT_KEY = "init";

    String INTERVAL_KEY = "interval";
    String HOST_KEY = "host";
    String TIMEOUT_KEY = "timeout";


    String RESPONSE_CODE_KEY = "response_code";
    String RESULT_KEY = "result";
    String MESSAGE_KEY = "message";
    String REQUEST_URL_KEY = "request_url";

    String PARAM_VALID_KEY = "param_valid";
    String REGISTER_LIFECYCLE_COST_KEY = "register_lifecycle_cost";
}
