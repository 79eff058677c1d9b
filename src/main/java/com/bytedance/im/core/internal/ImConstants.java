/*
 * Shared compile-time constants for the internal core package: lower snake_case strings that name
 * operations, keys for key/value records and category tags, plus a few int and long values and the
 * nested Mode interface. Every member is a static final primitive or String, so Java inlines the
 * values into the classes that read them, and a changed value takes effect only after those
 * classes are recompiled. WaitChecker.startWaiting compares the client options' mode field against
 * Mode.MODE_C.
 */
package com.bytedance.im.core.internal;

public class ImConstants {

    /**
     * Interface fields are implicitly public static final; the mode field is compared to these
     * with ==, so the three values 0, 1 and 2 must stay distinct.
     */
    public interface Mode {
        int MODE_A = 0;
        int MODE_B = 1;
        int MODE_C = 2;
    }

    /**
     * Each value in this block is its constant's name in lower case, which lets a maintainer find
     * the constant from the text seen in a record.
     */
    public static final String DISSOLVE = "dissolve";
    public static final String CREATE_CONVERSATION = "create_conversation";
    public static final String SET_GROUP_INFO = "set_group_info";
    public static final String INSTALL_INIT = "install_init";
    public static final String WRONG_ORDER = "wrong_order";
    public static final String TASK_EXCEPTION = "task_exception";
    public static final String DB_CRASH = "db_crash";
    public static final String DB_REPAIR = "db_repair";
    public static final String UPDATE_CORE = "update_core";
    public static final String UPDATE_CORE_EXT = "update_core_ext";
    public static final String UPDATE_SETTING = "update_setting";
    public static final String UPDATE_SETTING_EXT = "update_setting_ext";
    public static final String GET_CONVERSATION_INFO = "get_conversation_info";
    public static final String GET_CONVERSATION_INFO_LIST = "get_conversation_info_list";
    public static final String GET_MSG_BY_USER = "get_msg_by_user";
    public static final String GET_RECENT_MSG = "get_recent_msg";
    public static final String GET_CMD_MSG = "get_cmd_msg";
    public static final String GET_MSG_BY_INDEX_V2_RANGE = "get_msg_by_index_v2_range";
    public static final String LOAD_HISTORY = "load_history";
    public static final String LOAD_MEMBER = "load_member";
    public static final String REMOVE_MEMBER = "remove_member";
    public static final String UPDATE_MEMBER = "update_member";
    public static final String NOT_USE = "not_use";
    public static final String GET_FAVORITE_CONVERSATION_LIST = "get_favorite_conversation_list";
    public static final String GET_TOP_CONVERSATION_LIST = "get_top_conversation_list";
    public static final String GET_STRANGER_CONVERSATION_LIST = "get_stranger_conversation_list";

    /**
     * A long -1; INVALID_ID_D below holds the same value and INVALID_INT is the int counterpart.
     */
    public static final long INVALID_LONG = -1L;

    public static final String ORIGIN_RESPONSE = "origin_response";
    public static final String CREATE_TIME = "create_time";
    public static final String TARGET_MESSAGE_UUID = "target_message_uuid";
    public static final String GET_MEDIA_URL_TYPE = "get_media_url_type";
    /**
     * The value is "logid" with no underscore, so it cannot be rebuilt from the constant name; use
     * the constant.
     */
    public static final String LOG_ID = "logid";
    public static final String QUEUE_WAIT_TIME = "queue_wait_time";
    /**
     * Three consecutive int states starting at 1.
     */
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final String CHECK_RANGE = "check_range";
    public static final String REPAIRED_RANGE_LIST = "repaired_range_list";
    public static final String LAST_CHECK_MSG_LEAK_ID = "last_check_msg_leak_id";

    public static final int ZERO_VALUE = 0;
    /**
     * An int literal: 10,000,000 × 215 = 2,150,000,000 exceeds Integer.MAX_VALUE (2,147,483,647),
     * so widen to long before scaling it by more than 214.
     */
    public static final int TEN_MILLION = 10000000;

    public static final String GET_STRANGER_MSG_LIST = "get_stranger_msg_list";
    public static final String MESSAGE_SET_PROPERTY_INSERT = "message_set_property_insert";
    public static final String MESSAGE_SET_PROPERTY_SEND = "message_set_property_send";
    /**
     * Unlike the block above, these two values contain "conversation_", which the constant names
     * leave out.
     */
    public static final String GET_PARTICIPANTS_READ_INDEX = "get_conversation_participants_read_index";
    public static final String GET_PARTICIPANTS_MIN_INDEX = "get_conversation_participants_min_index";
    public static final String GET_UPLOAD_TOKEN = "get_upload_token";
    public static final String GET_MEDIA_URLS = "get_media_urls";

    /**
     * Each value here is the constant name without its _KEY suffix, e.g. CMD_KEY is "cmd".
     */
    public static final String CMD_KEY = "cmd";
    public static final String DURATION_KEY = "duration";
    public static final String ERROR_KEY = "error";
    public static final String MESSAGE_TYPE_KEY = "message_type";
    public static final String MESSAGE_UUID_KEY = "message_uuid";
    public static final String CONVERSATION_TYPE_KEY = "conversation_type";
    public static final String CONVERSATION_ID_KEY = "conversation_id";
    public static final String KEYS_KEY = "keys";
    public static final String COUNT_KEY = "count";
    public static final String TOTAL_COUNT_KEY = "total_count";
    public static final String ERROR_STACK_KEY = "error_stack";
    public static final String LAST_RESET_TIME_KEY = "last_reset_time";
    public static final String RESET_COUNT_KEY = "reset_count";
    public static final String REPAIR_RESULT_KEY = "repair_result";
    public static final String REPAIR_COUNT_KEY = "repair_count";

    public static final String SUCCESS_KEY = "success";
    public static final String RETRY_KEY = "retry";

    public static final String URL_KEY = "url";

    public static final String ORIGIN_REQUEST = "origin_request";

    public static final String EMPTY_KEY_B = "";

    public static final String EMPTY_KEY_C = "";

    public static final long INVALID_ID_D = -1;

    public static final String EMPTY_KEY_E = "";

    public static final int INVALID_INT = -1;

    public static final int ZERO_INT = 0;
    public static final int ONE_INT = 1;
    /**
     * PAGE_SIZE_LARGE is exactly twice PAGE_SIZE_SMALL.
     */
    public static final int PAGE_SIZE_SMALL = 50;
    public static final int PAGE_SIZE_LARGE = 100;

    /**
     * Single-word category tags; CONVERSATION_TYPE ("conversation") differs from
     * CONVERSATION_TYPE_KEY ("conversation_type"), so the two are not interchangeable.
     */
    public static final String NETWORK_TYPE = "network";
    public static final String CORE_TYPE = "core";
    public static final String GROUP_TYPE = "group";
    public static final String CONVERSATION_TYPE = "conversation";

    /**
     * The value starts with "message_", which the constant name leaves out.
     */
    public static final String DATA_SOURCE_KEY = "message_data_source";

    public static final String UPLOAD_TYPE = "upload";
    public static final String UNKNOWN_TYPE = "unknown";
    public static final String COST_KEY = "cost";

    /**
     * Transport tags, followed by names for the send and insert steps of a message.
     */
    public static final String HTTP_TYPE = "http";
    public static final String WS_TYPE = "ws";
    public static final String SEND_INSERT = "send_insert";
    public static final String MESSAGE_SEND = "message_send";
    public static final String ACTION_MESSAGE_SEND = "action_message_send";
    public static final String PROPERTY_SEND_INSERT = "property_send_insert";

    public static final String ADD_PARTICIPANTS = "add_participants";
    public static final String LEAVE = "leave";
}
