/*
 * Holds the string keys used to fill net monitor event data, such as timings, byte counts, error
 * details and request parts. Being interface constants, each field is implicitly public static
 * final, so code can read the keys by name or pick them up by implementing the interface. Some
 * names share one value, so writing both into one map keeps only the later entry.
 */
package com.bytedance.awemeopen.infra.base.net;

public interface NetMonitorKeys {
    String HEADERS = "headers";
    String POST_DATA = "post_data";
    String ERR_STACK = "err_stack";
    String SIMPLE_TRACE = "simple_trace";
    String SOCKET_REUSED = "socket_reused";
    String READ_BODY_FINISH = "read_body_finish";
    String CANCEL = "cancel";
    String PREFETCH = "prefetch";
    String PROTOCOL = "protocol";
    String CACHE_CONTROL = "cache_control";
    String HOST_COMMON_PARAMS = "host_common_params";
    String HOST_MD5_STUB = "host_md5_stub";
    String CONTENT_LENGTH = "content_length";
    String CONTENT_ENCODING = "content_encoding";
    String SEND_BYTES = "send_bytes";
    String RECEIVE_BYTES = "recevice_bytes";
    String CONNECTION = "connection";
    String RESULT_TYPE = "result_type";
    String HOST = "host";
    String COST_TIME = "cost_time";
    String ERROR_TYPE = "error_type";
    String ERROR_MSG = "error_msg";
    String SCENE_TYPE = "scene_type";

    String URL = "url";
    /**
     * Same value as SCENE_TYPE, so the two keys address one entry.
     */
    String SCENE_TYPE_ALT = "scene_type";
    String RESULT_STATUS = "result_status";
    /**
     * Equals HOST.
     */
    String HOST_NAME = "host";
    String PATH = "path";

    String FROM = "from";
    String METHOD = "method";
    String SCHEME = "scheme";
    String NET_CODE = "net_code";

    String NET_AVAILABLE = "net_available";
    String NET_TYPE = "net_type";
    String NET_MSG = "net_msg";
    String NET_LIB = "net_lib";

    String X_TT_LOGID = "x_tt_logid";

    String PRE_DURATION = "pre_duration";
    String IS_NET_AVAILABLE = "is_net_availbale";
    String EXE_DURATION = "exe_duration";
    String DNS_DURATION = "dns_duration";
    String SSL_DURATION = "ssl_duration";
    String CONNECT_DURATION = "connect_duration";
    String SEND_DURATION = "send_duration";
    String WAIT_DURATION = "wait_duration";
    String RECV_DURATION = "recv_duration";
    String METRIC_DURATION = "metric_duration";

    String CLIENT_TYPE = "client_type";

    String ERROR_CODE = "error_code";
    /**
     * Equals ERROR_MSG.
     */
    String ERROR_MSG_TEXT = "error_msg";
    String RESP_RESULT = "resp_result";

    String QUERIES = "queries";
}
