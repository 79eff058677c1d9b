/*
 * Static builders for the parameter maps each request type sends. The channel, client and content
 * maps are TreeMaps, so they iterate in key order, while the carrier-state and consumption maps
 * are HashMaps. contentParams, buildCarrierStateParams and buildConsumptionParams finish with
 * addCommonParams, which adds the app id and device id from the flow detector when it has them.
 * buildSignSource turns a client map into the string that MobileDataClient signs.
 */
package com.bytedance.sdk.mobiledata.api;

import android.text.TextUtils;

import com.bytedance.sdk.mobiledata.MobileDataSdk;
import com.bytedance.sdk.mobiledata.config.MobileDataInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class RequestParams {
    // Concatenates the client parameters in a fixed order to form the string to be signed
    public static String buildSignSource(Map<String, String> params) {
        // A null map gives an empty string, and a missing key contributes the text "null". With
        // the map from buildClientParams("abc") and a timestamp of 123, the result is
        // "abc30100jsonstate123v1.5", with no separators between values.
        if (params != null) {
            return params.get("clientId") +
                    params.get("clientType") +
                    params.get("format") +
                    params.get("state") +
                    params.get("timestamp") +
                    params.get("version");
        }
        return "";
    }

    public static Map<String, String> contentParams(String content) {
        // A TreeMap keeps the keys sorted, so any code that iterates the map sees them in a fixed
        // order.
        Map<String, String> params = new TreeMap<>();
        params.put("content", content);
        addCommonParams(params);
        return params;
    }

    public static Map<String, String> buildChannelParams(String channelId, String phoneNum) {
        Map<String, String> params = new TreeMap<>();
        params.put("channelId", channelId);
        // A new random UUID is generated on each call, so two maps built in succession never share
        // a msgId.
        params.put("msgId", UUID.randomUUID().toString());
        params.put("userId", "");
        params.put("openType", "1");
        params.put("message", "");
        // expandParams is present either way: "phoneNum=" plus the number when one is given,
        // otherwise an empty value for both null and "".
        if (!TextUtils.isEmpty(phoneNum)) {
            params.put("expandParams", "phoneNum=" + phoneNum);
        } else {
            params.put("expandParams", "");
        }
        return params;
    }

    public static Map<String, String> buildClientParams(String clientId) {
        Map<String, String> params = new TreeMap<>();
        params.put("clientId", clientId);
        params.put("clientType", "30100");
        params.put("format", "json");
        params.put("version", "v1.5");
        // The timestamp is the build time in milliseconds, and buildSignSource includes it, so the
        // sign changes with every newly built map.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("state", "state");
        return params;
    }

    public static Map<String, String> buildCarrierStateParams(String carrier,
                                                              String ac,
                                                              String userPseudoCode,
                                                              String telecomOpenidData,
                                                              String unicomPip,
                                                              String lastPopupTime) {
        Map<String, String> params = new HashMap<>();
        params.put("carrier", carrier);
        params.put("ac", ac);
        params.put("user_pseudo_code", userPseudoCode);
        params.put("telecom_openid_data", telecomOpenidData);
        params.put("unicom_pip", unicomPip);
        // String.valueOf turns a null lastPopupTime into the text "null", while the other null
        // arguments are stored as null values.
        params.put("last_popup_time", String.valueOf(lastPopupTime));
        addCommonParams(params);
        return params;
    }

    public static Map<String, String> buildConsumptionParams(int consumption,
                                                             String carrier,
                                                             String userPseudoCode,
                                                             String telecomOpenidData,
                                                             String unicomPip) {
        Map<String, String> params = new HashMap<>();
        // Concatenating with "" turns the int into its decimal text, so 250 becomes "250".
        params.put("consumption", consumption + "");
        params.put("carrier", carrier);
        params.put("user_pseudo_code", userPseudoCode);
        params.put("telecom_openid_data", telecomOpenidData);
        params.put("unicom_pip", unicomPip);
        addCommonParams(params);
        return params;
    }

    /**
     * Existing aid or device_id entries are never overwritten. An app id of 0 or an empty device
     * id is skipped, and nothing is added when the flow detector is null.
     */
    private static void addCommonParams(Map<String, String> params) {
        if (params != null) {
            MobileDataInfo detector = MobileDataSdk.getFlowDetector();
            if (detector != null) {
                int appId = detector.getCode();
                if (!params.containsKey("aid") && appId != 0) {
                    params.put("aid", String.valueOf(appId));
                }
                String deviceId = detector.getMessage();
                if (!params.containsKey("device_id") && !TextUtils.isEmpty(deviceId)) {
                    params.put("device_id", deviceId);
                }
            }
        }
    }
}
