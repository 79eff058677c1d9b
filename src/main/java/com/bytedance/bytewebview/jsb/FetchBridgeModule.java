/*
 * Handles the JS call "bytewebview.fetch": it turns the bridge arguments into a BridgeRequest and
 * hands it to RequestEngine with a new NetworkRequestService. A ResponseCallback then writes the
 * outcome into a JSON object and returns it to JS through the bridge context. Success and failure
 * are both sent with createSuccessResult. JS tells them apart by the getStatusCode field, which is
 * 1 on success and 0 on failure. The reply also carries timestamps: when the call arrived, when
 * the reply was sent, and the caller-supplied first-call time.
 */
package com.bytedance.bytewebview.jsb;

import com.bytedance.bytewebview.log.Logger2;
import com.bytedance.bytewebview.request.RequestEngine;
import com.bytedance.bytewebview.request.ResponseCallback;
import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.frameworks.baselib.network.http.exception.NetworkNotAvailabeException;
import com.bytedance.sdk.bridge.annotation.BridgeContext;
import com.bytedance.sdk.bridge.annotation.BridgeMethod;
import com.bytedance.sdk.bridge.annotation.BridgeParam;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.IBridgeContext;

import org.json.JSONObject;

public class FetchBridgeModule {

    private static final String TAG = "ByteWebViewJsBridgeModule";

    /**
     * jsb接口逻辑:
     * 、定义BridgeRequest：包含url，header，data等字段
     * 、定义RequestService：执行网络请求
     * 、请求完成后，把结果回调给js
     */
    @BridgeMethod(BridgeMethods.FetchMethod.FETCH)
    public void fetch(
            @BridgeContext IBridgeContext bridgeContext,
            //url(string类型，不可选，表示请求的url)
            @BridgeParam(required = true, value = "url") String url,
            //method（string类型，可选，表示请求类型）
            @BridgeParam("method") String method,
            //header(string类型，可选，JSON字符串格式，键值对形式，如{"key":"value","key2":"value2"})
            @BridgeParam("header") String header,
            //params(string类型，可选，JSON字符串格式，键值对形式，如{"key":"value","key2":"value2"})
            @BridgeParam("params") String params,
            //data(string类型，可选，JSON字符串格式，键值对形式，如{"key":"value","key2":"value2"})
            @BridgeParam("data") String data,
            // 是否使用common参数
            @BridgeParam("needCommonParams") boolean needCommonParams,
            // js第一次调用的时间
            @BridgeParam("recvJsFirstTime") long recvJsFirstTime,
            // 超时时间
            @BridgeParam(value = "timeout", defaultLong = -1) long timeout,
            // 是否忽略prefetch的缓存
            @BridgeParam(value = "ignorePrefetch", defaultBoolean = false) boolean ignorePrefetch

    ) {
        // Taken when the call arrives; respJsTime minus this value is the time from entry to
        // reply.
        long recvJsCallTime = System.currentTimeMillis();
        // Filled by whichever callback runs and then passed to bridgeContext.callback.
        JSONObject mResult = new JSONObject();
        BridgeRequest request =
                new BridgeRequest.Builder()
                        .setUrl(url)
                        .setMethod(method)
                        .setHeader(header)
                        .setParams(params)
                        .setData(data)
                        .setNeedCommonParams(needCommonParams)
                        .setTimeout(timeout)
                        .build();
        // Set after build() because the Builder has no setter for it.
        request.setIgnorePrefetch(ignorePrefetch);
        // A new NetworkRequestService is created for each fetch call.
        RequestEngine.getInstance().fetch(request, new NetworkRequestService(), new ResponseCallback<BridgeRequest, BridgeResponse>() {
            @Override
            public void onFail(BridgeRequest request, BridgeResponse response) {
                try {
                    // The status field is added only for HttpResponseException or
                    // CronetIOException; for other errors, or a null error, the reply has no
                    // status.
                    mResult.put("getStatusCode", 0);
                    Throwable throwable = response.getError();
                    if (throwable instanceof HttpResponseException) {
                        mResult.put("status", ((HttpResponseException) throwable).getStatusCode());
                    } else if (throwable instanceof CronetIOException) {
                        mResult.put("status", ((CronetIOException) throwable).getStatusCode());
                    }
                    // A NetworkNotAvailabeException gives error_code -106; every other error gives
                    // 1001, including a null error, since instanceof is false on null.
                    mResult.put("error_code", throwable instanceof NetworkNotAvailabeException ? -106 : 1001);
                    // Failure still goes through createSuccessResult with the message "network
                    // error", so JS must read getStatusCode to detect it.
                    bridgeContext.callback(BridgeResult.Companion.createSuccessResult(mResult, "network error"));

                } catch (Exception e) {
                    // If put or callback throws here, the exception is only logged and this path
                    // sends JS no reply.
                    Logger2.exception(TAG, "onFailure", e);
                }
            }

            @Override
            public void onSuccess(BridgeRequest request, BridgeResponse response, boolean hitCache) {
                try {
                    int code = response.getStatus();
                    String resultValue = response.getBody();
                    mResult.put("getStatusCode", 1);
                    // The HTTP code is passed through unchanged, so an error status such as 404
                    // still arrives with getStatusCode 1.
                    mResult.put("status", code);
                    mResult.put("response", resultValue);
                    // hitPrefetch is 1 when RequestEngine reports hitCache, otherwise 0.
                    mResult.put("hitPrefetch", hitCache ? 1 : 0);
                    mResult.put("recvJsCallTime", recvJsCallTime);
                    mResult.put("respJsTime", System.currentTimeMillis());
                    mResult.put("recvJsFirstTime", recvJsFirstTime);
                    bridgeContext.callback(BridgeResult.Companion.createSuccessResult(mResult, "success"));
                    Logger2.debug(TAG, "fetch url (" + url + ")" + "onSuccess url  is _code: " + code + " hitPrefetch:" + hitCache);
                } catch (Exception e) {
                    // As in onFail, an exception is only logged and JS gets no reply from this
                    // path.
                    Logger2.exception(TAG, "onResponse", e);
                }
            }

        });
    }
}
