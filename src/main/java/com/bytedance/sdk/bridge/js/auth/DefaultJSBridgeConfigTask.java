/*
 * Fetches the JS bridge permission config from a remote service and hands the parsed JSConfigItem,
 * or null, to the caller's result handler. requestConfig creates the service and enqueues the
 * call, so it returns before any result arrives. onResponse accepts a body only when its "message"
 * is "success" and it has a "data" object, then fills the call, info and event lists through
 * extractStringList. Each outcome also sends the elapsed time to BridgeMonitor with its own
 * status: 0 for a usable config, 3 for an unusable body, 2 for a network failure and 1 for an
 * exception while starting the request.
 */
package com.bytedance.sdk.bridge.js.auth;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.h;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.sdk.bridge.Logger;
import com.bytedance.sdk.bridge.auth.privilege.BridgeConfigTask;
import com.bytedance.sdk.bridge.js.util.StringUtil;
import com.bytedance.sdk.bridge.monitor.BridgeMonitor;
import com.bytedance.ttnet.utils.RetrofitUtils;

import java.util.Map;

import org.json.JSONObject;

public class DefaultJSBridgeConfigTask extends JSBridgeConfigTask {
    private static final String TAG = DefaultJSBridgeConfigTask.class.getSimpleName();
    private static final String KEY_SUCCESS = "success";
    private static final String KEY_MESSAGE = "message";

    @Override
    protected void requestConfig(Map<String, String> params, BridgeConfigTask.ConfigResultHandler<String, JSConfigItem> sourceResultHandler) {
        // Taken before the request starts so that the callbacks, which run later, report the full
        // round trip; it must be final for the anonymous callback to capture it.
        final long startTime = System.currentTimeMillis();
        try {
            // JSBridge配置接口服务
            ConfigRequestApi configRequestApi = RetrofitUtils.createOkService("https://config-host.example", ConfigRequestApi.class);

            Call<String> remoteConfigCall = configRequestApi.getConfig(params);
            // The call runs asynchronously, so the handler is always reached from one of the two
            // callbacks or from the catch block below, never on return from enqueue.
            remoteConfigCall.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, SsResponse<String> response) {
                    String content = response.body();
                    JSConfigItem configItem = null;
                    // An empty body skips parsing and falls through to the null result and status
                    // 3 report below.
                    if (!StringUtil.isEmpty(content)) {
                        try {
                            org.json.JSONObject contentJSONObject = new org.json.JSONObject(content);

                            // Only the "message" field decides success; other status fields in the
                            // reply are not read.
                            boolean isSuccess = isApiSuccess(contentJSONObject);
                            if (isSuccess) {
                                org.json.JSONObject dataObj = contentJSONObject.optJSONObject("data");
                                if (dataObj != null) {
                                    configItem = new JSConfigItem();

                                    // A missing array leaves its list as the new JSConfigItem made
                                    // it, and empty strings are dropped, so ["share","","login"]
                                    // adds just share and login.
                                    extractStringList(dataObj.optJSONArray("call"), configItem.callList);
                                    extractStringList(dataObj.optJSONArray("info"), configItem.infoList);
                                    extractStringList(dataObj.optJSONArray("event"), configItem.eventList);

                                    sourceResultHandler.doResult(configItem);

                                    long endTime = System.currentTimeMillis();
                                    JSONObject jsonObject = new JSONObject();
                                    h.a(jsonObject, "config_success_time_cost", endTime - startTime);

                                    JSONObject extraObj = new JSONObject();
                                    h.a(extraObj, "error_msg", (Object) "config success");
                                    BridgeMonitor.INSTANCE.monitorEvent(0, "requestConfig", jsonObject, extraObj);
                                    // Returning here keeps the success path from also reaching the
                                    // null result and failure report below.
                                    return;
                                }
                            }
                        } catch (org.json.JSONException e) {
                            // Malformed JSON is only printed, and control falls through to the
                            // null result below.
                            e.printStackTrace();
                        }
                    }
                    // Reached for an empty body, a message other than "success", a missing "data"
                    // object or malformed JSON.
                    sourceResultHandler.doResult(null);
                    long endTime = System.currentTimeMillis();
                    JSONObject jsonObject = new JSONObject();
                    h.a(jsonObject, "config_failure_time_cost", endTime - startTime);

                    JSONObject extraObj = new JSONObject();
                    h.a(extraObj, "error_msg", (Object) "config success empty");
                    BridgeMonitor.INSTANCE.monitorEvent(3, "requestConfig", jsonObject, extraObj);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    sourceResultHandler.doResult(null);
                    long endTime = System.currentTimeMillis();
                    JSONObject jsonObject = new JSONObject();
                    h.a(jsonObject, "config_failure_time_cost", endTime - startTime);

                    JSONObject extraObj = new JSONObject();
                    h.a(extraObj, "error_msg", (Object) ("config_failure: " + t.getMessage()));
                    h.a(extraObj, "error_code", 2);
                    h.a(extraObj, "event_type", (Object) "requestConfig");
                    BridgeMonitor.INSTANCE.monitorEvent(2, "requestConfig", jsonObject, extraObj);
                }
            });
        } catch (Throwable e) {
            Logger.INSTANCE.e(TAG, "config请求异常: " + e.getMessage());
            sourceResultHandler.doResult(null);
            long endTime = System.currentTimeMillis();

            JSONObject jsonObject = new JSONObject();
            h.a(jsonObject, "config_error_time_cost", endTime - startTime);

            JSONObject extraObj = new JSONObject();
            h.a(extraObj, "error_msg", (Object) ("config请求异常: " + e.getMessage()));
            h.a(extraObj, "error_code", 1);
            h.a(extraObj, "event_type", (Object) "requestConfig");
            BridgeMonitor.INSTANCE.monitorEvent(1, "requestConfig", jsonObject, extraObj);
        }
    }

    /**
     * Copies each non-empty string element of arr into sink in array order; a null array or null
     * sink adds nothing.
     */
    private static void extractStringList(org.json.JSONArray arr, java.util.List<String> sink) {
        if (arr == null || sink == null) {
            return;
        }
        int len = arr.length();
        for (int i = 0; i < len; i++) {
            String elem = arr.optString(i);
            if (!StringUtils.isEmpty(elem)) {
                sink.add(elem);
            }
        }
    }

    /**
     * A null object counts as failure, and the match is exact and case-sensitive, so "Success" or
     * a missing message fails.
     */
    private static boolean isApiSuccess(org.json.JSONObject obj) throws org.json.JSONException {
        if (obj == null) {
            return false;
        }
        String respMsg = obj.optString("message");
        return "success".equals(respMsg);
    }
}
