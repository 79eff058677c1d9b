/*
 * Builds analytics events as JSON objects and delivers each one to the listener returned by
 * MobileDataSdk.getCarrierInfo(), if any, and then to the SDK log. Most report methods start from
 * buildBaseParams, which collects app, device, network, carrier, version, login, region and IP
 * fields from MobileDataSdk, and then add their event-specific flags. reportFlowRequestFail builds
 * a smaller object without those base fields. A JSONException is printed, and the object is still
 * delivered with whatever was put before the failure.
 */
package com.bytedance.sdk.mobiledata.log;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.mobiledata.FlowSettings;
import com.bytedance.sdk.mobiledata.MobileDataManager;
import com.bytedance.sdk.mobiledata.MobileDataSdk;
import com.bytedance.sdk.mobiledata.config.MobileDataInfo;
import com.bytedance.sdk.mobiledata.config.ResultListener;
import com.bytedance.sdk.mobiledata.network.DateUtils2;
import com.bytedance.sdk.mobiledata.network.NetworkTypeUtils;
import com.bytedance.sdk.mobiledata.network.SimOperatorUtils;
import com.bytedance.sdk.mobiledata.response.MobileDataStatus;
import com.bytedance.sdk.mobiledata.storage.MobileDataStorage;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowEventReporter {
    private static final String OPERATION_KEY = "operation";
    private static final String CARRIER_KEY = "carrier";
    private static final String ERR_CODE_KEY = "err_code";
    private static final String MSG_KEY = "msg";
    private static final String OS_TYPE_KEY = "os_type";

    /**
     * Keys for the fields that buildBaseParams puts into every event except the request-failure
     * event.
     */
    private static final String APP_ID_KEY = "appid";
    private static final String DEVICE_ID_KEY = "device_id";
    private static final String AC_KEY = "ac";
    private static final String SDK_VERSION_KEY = "sdk_version";
    /**
     * This key has the same text as CARRIER_KEY, so the base params and the failure event both
     * write the "carrier" field.
     */
    private static final String CARRIER_KEY_COPY = "carrier";
    private static final String IS_LOGIN_KEY = "is_login";
    private static final String IS_NEW_KEY = "is_new";
    private static final String FLOW_REASON_KEY = "flow_reason";
    private static final String IS_ID_SUCCESS_KEY = "is_ID_success";
    private static final String CARRIER_ID_KEY = "carrier_ID";
    private static final String IS_FREE_KEY = "is_free";
    private static final String IS_USEOUT_KEY = "is_useout";
    private static final String IS_POPUP_KEY = "is_popup";
    private static final String TYPE_KEY = "type";
    private static final String IP_KEY = "ip";
    private static final String PROVINCE_KEY = "province";
    private static final String CITY_KEY = "city";

    /**
     * Event names, passed both to the listener and into the log line.
     */
    private static final String EVENT_SDK_LAUNCH = "SDK_launch";
    private static final String EVENT_QUERY_ID = "Query_ID";
    private static final String EVENT_QUERY_ID_RESULT = "Query_ID_result";
    private static final String EVENT_QUERY_POPUPS = "Query_popups";
    private static final String EVENT_POPUPS = "popups";
    private static final String EVENT_CLICK_FREE_FLOW = "click_free_flow";
    private static final String EVENT_CLICK_CONTINUE = "click_continue";
    private static final String EVENT_CLICK_FREE_FLOW_RETURN = "click_free_flow_return";
    private static final String EVENT_FLOW_SDK_REQUEST_FAIL = "flow_sdk_request_fail";

    /**
     * Without a flow detector, appid and device_id are left out. On Android, JSONObject.put with a
     * null value removes the key, so a null device id or province is also absent rather than null.
     */
    private static JSONObject buildBaseParams() {
        JSONObject params = new JSONObject();
        try {
            MobileDataInfo detector = MobileDataSdk.getFlowDetector();
            if (detector != null) {
                // The code is stored as text, so 1234 becomes "1234".
                params.put(APP_ID_KEY, detector.getCode() + "");
                params.put(DEVICE_ID_KEY, detector.getMessage());
            }
            Context context = MobileDataSdk.getContext();
            params.put(AC_KEY, NetworkTypeUtils.getNetworkTypeName(context));
            params.put(CARRIER_KEY_COPY, SimOperatorUtils.getSimOperatorDisplayName(context));
            params.put(SDK_VERSION_KEY, "0.1.7");
            params.put(IS_NEW_KEY, getNewUserFlag());
            params.put(IS_LOGIN_KEY, getLoginFlag());
            params.put(PROVINCE_KEY, getProvince());
            params.put(CITY_KEY, getCity());
            params.put(IP_KEY, getIp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    public static void reportSdkLaunch() {
        JSONObject params = buildBaseParams();
        ResultListener listener = MobileDataSdk.getCarrierInfo();
        if (listener != null) {
            // The listener receives the same JSONObject that is serialised for the log next, so
            // any change it makes shows up in the log line.
            listener.onResult(EVENT_SDK_LAUNCH, params);
        }
        logEvent(EVENT_SDK_LAUNCH, params.toString());
    }

    public static void reportQueryId(int flowReason) {
        JSONObject params = buildBaseParams();
        try {
            params.put(FLOW_REASON_KEY, flowReason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResultListener listener = MobileDataSdk.getCarrierInfo();
        if (listener != null) {
            listener.onResult(EVENT_QUERY_ID, params);
        }
        logEvent(EVENT_QUERY_ID, params.toString());
    }

    public static void reportQueryIdResult(int flowReason, boolean success, String carrierId) {
        JSONObject params = buildBaseParams();
        try {
            params.put(FLOW_REASON_KEY, flowReason);
            // The boolean is sent as 1 or 0 rather than true or false.
            if (success) {
                params.put(IS_ID_SUCCESS_KEY, 1);
            } else {
                params.put(IS_ID_SUCCESS_KEY, 0);
            }
            params.put(CARRIER_ID_KEY, carrierId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResultListener listener = MobileDataSdk.getCarrierInfo();
        if (listener != null) {
            listener.onResult(EVENT_QUERY_ID_RESULT, params);
        }
        logEvent(EVENT_QUERY_ID_RESULT, params.toString());
    }

    public static void reportQueryPopups(boolean showPopup) {
        JSONObject params = buildBaseParams();
        try {
            if (showPopup) {
                params.put(IS_POPUP_KEY, 1);
            } else {
                params.put(IS_POPUP_KEY, 0);
            }
            // is_free is 2 when the data status is unknown, and is_useout is 1 only when the
            // carrier is verified and the sign is valid.
            params.put(IS_FREE_KEY, getFreeFlag());
            params.put(IS_USEOUT_KEY, getUseOutFlag());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResultListener listener = MobileDataSdk.getCarrierInfo();
        if (listener != null) {
            listener.onResult(EVENT_QUERY_POPUPS, params);
        }
        logEvent(EVENT_QUERY_POPUPS, params.toString());
    }

    public static void reportPopups(String type) {
        JSONObject params = buildBaseParams();
        try {
            params.put(IS_FREE_KEY, getFreeFlag());
            params.put(IS_USEOUT_KEY, getUseOutFlag());
            params.put(TYPE_KEY, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResultListener listener = MobileDataSdk.getCarrierInfo();
        if (listener != null) {
            listener.onResult(EVENT_POPUPS, params);
        }
        logEvent(EVENT_POPUPS, params.toString());
    }

    /**
     * Unlike popups and click_continue, this event and click_free_flow_return carry is_free but no
     * is_useout.
     */
    public static void reportClickFreeFlow(String type) {
        JSONObject params = buildBaseParams();
        try {
            params.put(IS_FREE_KEY, getFreeFlag());
            params.put(TYPE_KEY, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResultListener listener = MobileDataSdk.getCarrierInfo();
        if (listener != null) {
            listener.onResult(EVENT_CLICK_FREE_FLOW, params);
        }
        logEvent(EVENT_CLICK_FREE_FLOW, params.toString());
    }

    public static void reportClickContinue(String type) {
        JSONObject params = buildBaseParams();
        try {
            params.put(IS_FREE_KEY, getFreeFlag());
            params.put(IS_USEOUT_KEY, getUseOutFlag());
            params.put(TYPE_KEY, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResultListener listener = MobileDataSdk.getCarrierInfo();
        if (listener != null) {
            listener.onResult(EVENT_CLICK_CONTINUE, params);
        }
        logEvent(EVENT_CLICK_CONTINUE, params.toString());
    }

    public static void reportClickFreeFlowReturn(String type) {
        JSONObject params = buildBaseParams();
        try {
            params.put(IS_FREE_KEY, getFreeFlag());
            params.put(TYPE_KEY, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResultListener listener = MobileDataSdk.getCarrierInfo();
        if (listener != null) {
            listener.onResult(EVENT_CLICK_FREE_FLOW_RETURN, params);
        }
        logEvent(EVENT_CLICK_FREE_FLOW_RETURN, params.toString());
    }

    private static void logEvent(String event, String params) {
        // Only logging is gated on readiness; the listener has already been called whether or not
        // the SDK is ready.
        if (MobileDataSdk.isReady()) {
            SdkLog.logInfo("event:" + event + "; content:" + params);
        }
    }

    // 2 = unknown, 1 = stored value for this device matches the current one, 0 = otherwise
    private static int getNewUserFlag() {
        MobileDataInfo detector = MobileDataSdk.getFlowDetector();
        if (detector != null) {
            String deviceId = detector.getMessage();
            if (TextUtils.isEmpty(deviceId)) {
                return 2;
            }
            // The value stored under the device id is compared with the current date string from
            // DateUtils2; a match gives 1, and any differing stored value gives 0.
            String lastFlag = MobileDataStorage.getInstance().getString(deviceId);
            String currentFlag = DateUtils2.getCurrentDate();
            if (currentFlag.equals(lastFlag)) {
                return 1;
            } else {
                return 0;
            }
        }
        return 2;
    }

    /**
     * A missing detector yields 0 here, unlike the other flags, which use 2 for unknown.
     */
    private static int getLoginFlag() {
        MobileDataInfo detector = MobileDataSdk.getFlowDetector();
        if (detector != null) {
            return detector.isEnabled() ? 1 : 0;
        }
        return 0;
    }

    // 2 = status unknown, 1 = flow service ordered, 0 = not ordered
    private static int getFreeFlag() {
        FlowSettings settings = MobileDataSdk.getSettings();
        if (settings != null) {
            // Requires that the settings object is a MobileDataManager; another FlowSettings
            // implementation would throw ClassCastException here.
            MobileDataStatus flowInfo = ((MobileDataManager) settings).getFlowInfo();
            if (flowInfo != null) {
                // The success check comes first, so an unfetched status reports 2 even when the
                // ordered flag is set.
                if (!flowInfo.isHasGetDataStatusSuccess()) {
                    return 2;
                }
                if (flowInfo.isHasOrderedFlowService()) {
                    return 1;
                }
                return 0;
            }
        }
        return 2;
    }

    private static int getUseOutFlag() {
        FlowSettings settings = MobileDataSdk.getSettings();
        // Both checks must hold; either one false, or no settings, gives 0.
        if (settings != null && settings.isCarrierVerified() && settings.isSignValid()) {
            return 1;
        }
        return 0;
    }

    /**
     * The province value is taken from the detector's getPayload and the city value from
     * getRegion; both are empty when there is no detector.
     */
    private static String getProvince() {
        MobileDataInfo detector = MobileDataSdk.getFlowDetector();
        return detector != null ? detector.getPayload() : "";
    }

    private static String getCity() {
        MobileDataInfo detector = MobileDataSdk.getFlowDetector();
        return detector != null ? detector.getRegion() : "";
    }

    private static String getIp() {
        FlowSettings settings = MobileDataSdk.getSettings();
        if (settings != null) {
            MobileDataStatus flowInfo = ((MobileDataManager) settings).getFlowInfo();
            if (flowInfo != null) {
                // The IP is reported only after a successful status fetch; otherwise an empty
                // string is sent.
                if (flowInfo.isHasGetDataStatusSuccess()) {
                    return flowInfo.getIp();
                }
            }
        }
        return "";
    }

    /**
     * Operator codes map as 1 to "mobile", 2 to "telecom" and 3 to "unicom", and anything else to
     * "unknown"; for example, operator 3 gives carrier "unicom". None of the base fields are
     * added.
     */
    public static void reportFlowRequestFail(int operator, String operation, String errCode, String msg) {
        JSONObject params = new JSONObject();
        try {
            params.put(OS_TYPE_KEY, "android");
            if (operator == 2) {
                params.put(CARRIER_KEY, "telecom");
            } else if (operator == 1) {
                params.put(CARRIER_KEY, "mobile");
            } else if (operator == 3) {
                params.put(CARRIER_KEY, "unicom");
            } else {
                params.put(CARRIER_KEY, "unknown");
            }
            params.put(OPERATION_KEY, operation);
            params.put(ERR_CODE_KEY, errCode);
            params.put(MSG_KEY, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResultListener listener = MobileDataSdk.getCarrierInfo();
        if (listener != null) {
            listener.onResult(EVENT_FLOW_SDK_REQUEST_FAIL, params);
        }
        logEvent(EVENT_FLOW_SDK_REQUEST_FAIL, params.toString());
    }
}
