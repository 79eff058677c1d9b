/*
 * Runs one BridgeRequest over the network with Retrofit and ttnet, and reports the result through
 * a ServiceCallback. The steps run in order: create the service for the request's base url, build
 * an optional timeout context, choose GET or POST from the method, then enqueue the call. Every
 * result reaches the callback as a BridgeResponse. A response is marked successful whatever its
 * code, a transport failure carries the Throwable, and an unsupported method fails right away
 * without any network call.
 */
package com.bytedance.bytewebview.jsb;

import android.text.TextUtils;

import com.bytedance.bytewebview.log.Logger2;
import com.bytedance.bytewebview.request.RequestService;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.ttnet.http.RequestContext;
import com.bytedance.ttnet.utils.RetrofitUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkRequestService implements RequestService<BridgeRequest, BridgeResponse> {

    private static final String TAG = "DefaultRequestServiceImpl";

    @Override
    public void request(BridgeRequest request, RequestService.ServiceCallback<BridgeResponse> callback) {
        // The service is created per request from the base url that UrlParser derived in the
        // BridgeRequest constructor; the path is supplied per call.
        IBridgeDataNetApi iNetApi = RetrofitUtils.createSsService(request.getBaseUrl(),
                IBridgeDataNetApi.class);
        long timeout = request.getTimeout();
        RequestContext requestContext = null;
        // A timeout of 0 or less, such as the bridge default -1 or the Builder default 0, leaves
        // requestContext null. A value of, say, 5000 sets the connect, read and write timeouts
        // each to 5000.
        if (request.getTimeout() > 0) {
            requestContext = new RequestContext();
            requestContext.timeout_connect = timeout;
            requestContext.timeout_read = timeout;
            requestContext.timeout_write = timeout;
        }
        Callback<String> myCallback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, SsResponse<String> response) {
                // Any response that reaches onResponse is marked success=true, whatever its HTTP
                // code; the code and body are copied for the caller.
                BridgeResponse mResponse = new BridgeResponse.Builder()
                        .setBody(response.body())
                        .setStatus(response.code())
                        .setSuccess(true)
                        .build();
                callback.onResult(mResponse);
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // A transport failure carries only the Throwable; the status stays unset.
                BridgeResponse mResponse = new BridgeResponse.Builder()
                        .setError(throwable)
                        .setSuccess(false)
                        .build();
                callback.onResult(mResponse);
            }
        };
        // A null or empty method counts as GET, and the check ignores case, so "GET" and "Get"
        // also match.
        if (isGet(request.getMethod())) {
            sendGet(request, iNetApi, myCallback, requestContext);
        } else if (isPost(request.getMethod())) {
            sendPost(request, iNetApi, myCallback, requestContext);
        } else {
            Logger2.error(TAG, "not support method:" + request.getMethod());
            // Any method other than get or post, such as "put", is rejected at once with an
            // IllegalArgumentException and nothing is sent.
            callback.onResult(new BridgeResponse.Builder()
                    .setError(new IllegalArgumentException("not support method:" + request.getMethod()))
                    .setSuccess(false)
                    .build());
        }
    }

    private void sendGet(BridgeRequest request, IBridgeDataNetApi iNetApi, Callback<String> myCallback,
                         RequestContext requestContext) {
        Call<String> mCall = iNetApi.fetchGet(request.getPath(), request.getNeedCommonParams(),
                parseHeaders(request.getHeader()),
                buildParams(request.getParams(), request.getData(), true),
                requestContext);
        mCall.enqueue(myCallback);
    }

    private void sendPost(BridgeRequest request, IBridgeDataNetApi iNetApi, Callback<String> myCallback,
                          RequestContext requestContext) {
        Call<String> mCall = iNetApi.fetchPost(request.getPath(), request.getNeedCommonParams(),
                parseHeaders(request.getHeader()),
                buildParams(request.getParams(), request.getData(), false),
                requestContext);
        mCall.enqueue(myCallback);
    }

    private boolean isGet(String method) {
        return TextUtils.isEmpty(method) || "get".equalsIgnoreCase(method);
    }

    private boolean isPost(String method) {
        return "post".equalsIgnoreCase(method);
    }

    /**
     * Builds a flat string map from params (GET) or data (POST); any parse exception, including a
     * null source, leaves the map empty. Values are read with optString, so {"a":1,"b":{"c":2}}
     * gives a="1" and b="{\"c\":2}".
     */
    private Map<String, String> buildParams(String params, String data, boolean isGet) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject mObject = new JSONObject(isGet ? params : data);
            Iterator<String> mIterator = mObject.keys();
            while (mIterator.hasNext()) {
                String key = mIterator.next();
                String value = mObject.optString(key);
                map.put(key, value);
            }
        } catch (Exception e) {
        }
        return map;
    }

    /**
     * Header text that is empty or null gives an empty list. Text that is not valid JSON also
     * gives an empty list, after printing the stack trace. Otherwise each key becomes one Header
     * whose value is taken with optString.
     */
    private List<Header> parseHeaders(String header) {
        List<Header> mHeaders = new ArrayList<>();
        if (TextUtils.isEmpty(header)) {
            return mHeaders;
        }
        JSONObject mObject = null;
        try {
            mObject = new JSONObject(header);
        } catch (JSONException e) {
            e.printStackTrace();
            return mHeaders;
        }
        Iterator<String> mIterator = mObject.keys();
        while (mIterator.hasNext()) {
            String name = mIterator.next();
            String value = mObject.optString(name);
            Header mHeader = new Header(name, value);
            mHeaders.add(mHeader);
        }
        return mHeaders;
    }
}
