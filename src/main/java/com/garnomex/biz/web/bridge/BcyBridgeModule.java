/*
 * Exposes two native methods to web pages through the JS bridge: one returns the app's common log
 * parameters as a JSON object, the other sends page-supplied JSON as a POST body to a server path
 * and returns the raw response text parsed as JSON. Both methods answer only through the bridge
 * context callback, with a success or an error result. The request path adds the session token for
 * a logged-in user before sending, and reports network failures and unreadable responses as
 * errors. The module is a lazily created singleton.
 */
package com.garnomex.biz.web.bridge;

import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.lib.base.applog.BcyAppLog;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.response.BaseDataResponse;
import com.garnomex.lib.net.util.StreamUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Path;
import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.IBridgeContext;
import com.google.gson.JsonObject;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 供webview内部访问的native桥
 */
public class BcyBridgeModule {
    /**
     * Patch hook checked at the top of every method here: when PatchProxy reports the call as
     * supported, its result is used and the method's own body is skipped.
     */
    public static ChangeQuickRedirect adapter;

    private static final String TAG = "BcyBridgeModule";

    private BcyBridgeModule() {
    }

    private static BcyBridgeModule instance;

    /**
     * Builds the single instance on first use and checks null again inside the class lock, so two
     * threads that pass the first check together still create only one module.
     */
    public static BcyBridgeModule getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, adapter, true, 16657);
        if(result.isSupported) {
            return (BcyBridgeModule) result.result;
        }

        if (instance == null) {
            synchronized (BcyBridgeModule.class) {
                if (instance == null) {
                    instance = new BcyBridgeModule();
                }
            }
        }
        return instance;
    }


    @BridgeMethod("bcy.getDeviceInfo")
    public void getDeviceInfo(@BridgeContext IBridgeContext context) {
        if(PatchProxy.proxy(new Object[]{context}, this, adapter, false, 16655).isSupported) {
            return;
        }

        // The map starts empty and is filled only by putCommonParams, so the page receives exactly
        // the keys that method adds, as strings.
        HashMap<String, String> params = new HashMap<>();
        BcyAppLog.putCommonParams(params, false);

        try {
            JSONObject jsonObject = new JSONObject(params);
            context.callback(BridgeResult.Companion.createSuccessResult(jsonObject));
        } catch (Exception e) {
            // The message comes straight from the exception and may be null.
            context.callback(BridgeResult.Companion.createErrorResult(e.getMessage()));
        }
    }

    @BridgeMethod("bcy.request")
    public void request(@BridgeContext final IBridgeContext context, @BridgeParam(value = "params") String params, @BridgeParam(value = "url") String url) {
        if(PatchProxy.proxy(new Object[]{context, params, url}, this, adapter, false, 16656).isSupported) {
            return;
        }
        try {
            JSONObject jsonObject;
            // Null or empty params start from an empty object; malformed JSON throws here and ends
            // in the outer catch, so nothing is sent.
            if (!TextUtils2.isNullOrEmpty(params)) {
                jsonObject = new JSONObject(params);
            } else {
                jsonObject = new JSONObject();
            }
            // JSONObject.put replaces an existing key, so for a logged-in user the real token
            // overwrites any session_key the page supplied.
            if (SessionManager.getInstance().isLogin()) {
                jsonObject.put("session_key", SessionManager.getInstance().getUserSession().getToken());
            }

            // 移除开头的/，GoApi 的路径已以/开头
            String mUrl = url.substring(1);
            // The substring above throws for a null or empty url, and the outer catch turns that
            // into an error result. For example, "/a/b" becomes "a/b", which then fills the {path}
            // part of GoApi's "/{path}".
            BCYCaller.createService(GoApi.class)
                    .api(mUrl, jsonObject)
                    .enqueue(new Callback<BaseDataResponse<JsonObject>>() {
                        public static ChangeQuickRedirect adapter;

                        @Override
                        public void onResponse(Call<BaseDataResponse<JsonObject>> call, SsResponse<BaseDataResponse<JsonObject>> response) {

                            if(PatchProxy.proxy(new Object[]{call, response}, this, adapter, false, 16653).isSupported) {
                                return;
                            }
                            
                            // The typed response body is not used; the raw body stream is read as
                            // text and parsed again, so the page gets the server's JSON as sent. A
                            // missing body or text that is not a JSON object throws and is
                            // reported as a parse error.
                            try {
                                String rawJson = StreamUtils.readStreamAsString(response.raw().getBody().in());
                                JSONObject jsonObject = new JSONObject(rawJson);
                                context.callback(BridgeResult.Companion.createSuccessResult(jsonObject));
                            } catch (Exception e) {
                                context.callback(BridgeResult.Companion.createErrorResult("解析异常: " + e.getMessage()));
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseDataResponse<JsonObject>> call, Throwable throwable) {

                            if(PatchProxy.proxy(new Object[]{call, throwable}, this, adapter, false, 16654).isSupported) {
                                return;
                            }
                            
                            // The page gets the throwable's message, which may be null; details
                            // are logged only when debug logging is on.
                            context.callback(BridgeResult.Companion.createErrorResult(throwable.getMessage()));
                            if (Logger.debug()) {
                                Logger.d(TAG, "onFailure: " + call + "\n" + throwable);
                            }
                        }
                    });
        } catch (Exception e) {
            // Covers failures before the request is queued, such as bad params JSON or a bad url,
            // so the page still gets a reply.
            context.callback(BridgeResult.Companion.createErrorResult(e.getMessage(), null));
        }
    }


    /**
     * Single-endpoint service: the caller's path fills "/{path}", the JSONObject is the POST body,
     * and the response is typed as a data wrapper around a JSON object.
     */
    public interface GoApi {
        @POST("/{path}")
        Call<BaseDataResponse<JsonObject>> api(@Path("path") String path, @Body JSONObject body);
    }
}
