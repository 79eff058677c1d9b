/*
 * Requests the JS bridge authorization rules for this app from the configured auth host, at most
 * once successfully per process, through a lazily created singleton. requestAuth checks two
 * volatile flags, looks up the bridge service and its lazy config, builds a JSON body, and
 * enqueues the call. The response is parsed in parseHttpResponseToAuthRule, which hands the rule
 * text for the app's access key to JsBridgeAuthManager to store and then parse. Every exit path
 * clears requesting, so a failed attempt can be retried by a later call.
 */
package com.bytedance.sdk.bridge.js.auth;

import android.text.TextUtils;

import com.bytedance.common.utility.h;
import com.bytedance.news.common.service.manager.f;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.sdk.bridge.BridgeLazyConfig;
import com.bytedance.sdk.bridge.BridgeManager;
import com.bytedance.sdk.bridge.Logger;
import com.bytedance.sdk.bridge.api.BridgeService;
import com.bytedance.sdk.bridge.auth.privilege.JsBridgeAuthManager;
import com.bytedance.sdk.bridge.monitor.BridgeMonitor;
import com.bytedance.ttnet.utils.RetrofitUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;

public class JsBridgeRequestAuthTask {

    private static final String TAG = JsBridgeRequestAuthTask.class.getSimpleName();
    /**
     * True while a request is being set up or is in flight; cleared on each early return, in both
     * callbacks and in the catch block.
     */
    private volatile boolean requesting;
    /**
     * Once true, requestAuth returns at once for the rest of the process lifetime.
     */
    private volatile boolean requestSuccess;

    private JsBridgeRequestAuthTask() {
    }

    /**
     * SingletonHolder is initialized by the JVM only on the first call here, and class
     * initialization makes the single instance safe to publish across threads.
     */
    public static JsBridgeRequestAuthTask getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void requestAuth() {
        // 同一次app启动不再请求
        if (requestSuccess) {
            return;
        }

        if (requesting) {
            return;
        }

        // Set before any lookup so that a call made while this one is still running returns at the
        // check above.
        requesting = true;

        final long requestConfigTime = System.currentTimeMillis();
        try {
            BridgeService bridgeService = f.a(BridgeService.class);
            // A missing service ends this attempt without a monitor event; requesting is cleared
            // so a later call can try again.
            if (bridgeService == null) {
                requesting = false;
                Logger.INSTANCE.e(TAG, "bridgeService == null");
                return;
            }

            BridgeLazyConfig bridgeLazyConfig = bridgeService.initBridgeLazyConfig();
            if (bridgeLazyConfig == null) {
                requesting = false;
                Logger.INSTANCE.e(TAG, "bridgeLazyConfig == null");
                return;
            }

            // When the new auth request is switched off, the attempt ends quietly with requesting
            // cleared.
            if (!JsBridgeAuthManager.getInstance().isNewAuthRequestEnable()) {
                requesting = false;
                return;
            }

            String authHost = BridgeManager.INSTANCE.getBridgeConfig().getAuthHost();
            NewAuthRequestApi requestApi = RetrofitUtils.createOkService(authHost, NewAuthRequestApi.class);
            // Final so the callback can capture it; the same key names the deployment entry in the
            // request and selects the entry under "packages" in the reply.
            final String accessKey = bridgeLazyConfig.getAccessKey();

            // The body takes the shape
            // {"common":{"aid":…,"app_version":…,"device_id":…,"os":0},"deployment":{<accessKey>:[{"local_version":0,"channel":"_jsb_auth"}]}}.
            JsonObject requestBodyObject = new JsonObject();

            JsonObject commonObject = new JsonObject();
            commonObject.addProperty("aid", bridgeLazyConfig.getAid());
            commonObject.addProperty("app_version", bridgeLazyConfig.getAppVersion());
            commonObject.addProperty("device_id", bridgeLazyConfig.getDeviceId());
            commonObject.addProperty("os", 0);

            requestBodyObject.add("common", commonObject);

            JsonObject deploymentObject = new JsonObject();

            JsonArray channelJsonArray = new JsonArray();

            JsonObject authObject = new JsonObject();
            authObject.addProperty("local_version", 0);
            authObject.addProperty("channel", "_jsb_auth");

            channelJsonArray.add(authObject);

            deploymentObject.add(accessKey, channelJsonArray);

            requestBodyObject.add("deployment", deploymentObject);

            Call<String> requestAuthCall = requestApi.requesAuthInfo(requestBodyObject);
            requestAuthCall.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, SsResponse<String> response) {
                    Logger.INSTANCE.e(TAG, "auth 请求成功: ");
                    // Cleared before parsing so that a parse failure does not block later
                    // requests.
                    requesting = false;
                    String responseBody = response.body();

                    try {
                        parseHttpResponseToAuthRule(responseBody, accessKey);
                        // Set whenever parsing raises no JSONException, which includes the early
                        // returns for an empty body, nonzero status, or missing data or packages.
                        requestSuccess = true;
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Only logged, with no monitor event; requestSuccess stays false, so the next
                    // requestAuth call sends a new request.
                    requesting = false;
                    Logger.INSTANCE.e(TAG, "auth 请求异常: " + t.getMessage());
                }
            });
        } catch (Throwable e) {
            requesting = false;
            Logger.INSTANCE.e(TAG, "auth 请求异常: " + e.getMessage());
            long endTime = System.currentTimeMillis();

            JSONObject jsonObject = new JSONObject();
            h.a(jsonObject, "auth_error_time_cost", endTime - requestConfigTime);

            JSONObject extraObj = new JSONObject();
            h.a(extraObj, "error_msg", (Object) ("auth 请求异常: " + e.getMessage()));
            h.a(extraObj, "error_code", 1);
            h.a(extraObj, "event_type", (Object) "requestAuth");
            BridgeMonitor.INSTANCE.monitorEvent(1, "requestAuth", jsonObject, extraObj);
        }
    }

    private void parseHttpResponseToAuthRule(String responseBody, String accessKey) throws org.json.JSONException {
        if (TextUtils.isEmpty(responseBody)) {
            Logger.INSTANCE.e(TAG, "auth 请求成功，但是内容为空");
            return;
        }

        org.json.JSONObject responseJsonObject = new org.json.JSONObject(responseBody);

        String message = responseJsonObject.optString("message");
        int status = responseJsonObject.optInt("status");

        // optInt yields 0 when "status" is absent, so a reply with no status is treated like a
        // successful one.
        if (status != 0) {
            Logger.INSTANCE.e(TAG, "auth 请求成功，但是返回结果不 success，message = " + message + " status = " + status);
            return;
        }

        org.json.JSONObject dataJsonObject = responseJsonObject.optJSONObject("data");
        if (dataJsonObject == null) {
            Logger.INSTANCE.e(TAG, "auth 请求成功，但是 data 为空");
            return;
        }

        org.json.JSONObject packagesJsonObject = dataJsonObject.optJSONObject("packages");
        if (packagesJsonObject == null) {
            Logger.INSTANCE.e(TAG, "auth 请求成功，但是 packages 为空");
            return;
        }

        // optString returns an empty string when the reply has no entry for this key, and that
        // text is still passed to both calls below.
        String accessKeyContent = packagesJsonObject.optString(accessKey);

        // 缓存 authRule
        JsBridgeAuthManager.getInstance().storeJsAuthRule(accessKeyContent);

        // 解析
        JsBridgeAuthManager.getInstance().parseAccessKeyContentToAuthRule(accessKeyContent);
    }

    /**
     * Holder class for lazy, thread-safe creation of the single instance.
     */
    private static class SingletonHolder {
        private static final JsBridgeRequestAuthTask INSTANCE = new JsBridgeRequestAuthTask();
    }
}
