/*
 * A process-wide helper that turns a URL plus headers, form fields or a JSON body into an
 * OpenHostRequest and runs it synchronously. Each method builds the request with
 * OpenHostRequest.Builder, gets a call from newCall and returns the result of execute on the
 * calling thread. newCall uses the OpenNetworkService registered with OpenServiceManager, or
 * DefaultNetworkService when none is registered. In that fallback case every method returns a
 * failure response with code -1.
 */
package com.bytedance.sdk.open.douyin.service.net;

import android.content.Context;

import com.bytedance.sdk.open.common.FormBody;
import com.bytedance.sdk.open.common.JsonBody;
import com.bytedance.sdk.open.aweme.core.OpenNetworkService;
import com.bytedance.sdk.open.aweme.core.OpenServiceManager;
import com.bytedance.sdk.open.aweme.core.net.IOpenHostNetCall;
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest;
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse;

import java.util.Map;

import org.json.JSONObject;

public class NetworkClient {

    /**
     * Volatile so that, with the double-checked locking in getInstance, other threads see a fully
     * constructed instance.
     */
    private static volatile NetworkClient instance;

    private Context context;

    private NetworkClient(Context context) {
        this.context = context;
    }

    /**
     * Only the context from the first call is kept; contexts passed on later calls are ignored.
     */
    public static NetworkClient getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkClient.class) {
                if (instance == null) {
                    instance = new NetworkClient(context);
                }
            }
        }
        return instance;
    }

    /**
     * The service is looked up on every call, so a service registered after this client was
     * created is picked up by the next request.
     */
    public IOpenHostNetCall newCall(OpenHostRequest request) {
        OpenNetworkService service = OpenServiceManager.getInst().getService(OpenNetworkService.class);
        if (service == null) {
            service = new DefaultNetworkService();
        }
        return service.newCall(request);
    }

    public OpenHostResponse get(String url) {
        IOpenHostNetCall iOpenHostNetCall = newCall(new OpenHostRequest.Builder(url).get().build());
        return iOpenHostNetCall.execute();
    }

    public OpenHostResponse get(String url, Map<String, String> headers) {
        IOpenHostNetCall iOpenHostNetCall = newCall(new OpenHostRequest.Builder(url).get().setHeaders(headers).build());
        return iOpenHostNetCall.execute();
    }

    /**
     * The single timeout value is applied to connect, read and write alike, for example 5000 sets
     * all three to 5000.
     */
    public OpenHostResponse getWithTimeout(String url, Map<String, String> headers, long timeout) {
        IOpenHostNetCall iOpenHostNetCall = newCall(new OpenHostRequest.Builder(url).get().setHeaders(headers).connectTimeOut(timeout).readTimeOut(timeout).writeTimeOut(timeout).build());
        return iOpenHostNetCall.execute();
    }

    /**
     * Sends the params as a form body; null params produce an empty form rather than an error.
     */
    public OpenHostResponse postForm(String url, Map<String, String> headers, Map<String, String> params) {
        //post 表单提交
        FormBody formBody = new FormBody();
        if (params != null) {
            formBody.putAll(params);
        }
        IOpenHostNetCall iOpenHostNetCall = newCall(new OpenHostRequest.Builder(url).post(formBody).setHeaders(headers).build());
        return iOpenHostNetCall.execute();
    }

    /**
     * Sends the JSON object as the request body, with no headers set on the builder.
     */
    public OpenHostResponse postJson(String url, JSONObject json) {
        JsonBody jsonBody = new JsonBody(json);
        IOpenHostNetCall iOpenHostNetCall = newCall(new OpenHostRequest.Builder(url).post(jsonBody).build());
        return iOpenHostNetCall.execute();
    }

    public OpenHostResponse postJson(String url, JSONObject json, Map<String, String> headers) {
        JsonBody jsonBody = new JsonBody(json);
        IOpenHostNetCall iOpenHostNetCall = newCall(new OpenHostRequest.Builder(url).post(jsonBody).setHeaders(headers).build());
        return iOpenHostNetCall.execute();
    }

    /**
     * Combines a JSON body and headers with one timeout value that is used for connect, read and
     * write.
     */
    public OpenHostResponse postWithTimeout(String url, JSONObject json, Map<String, String> headers, long timeout) {
        JsonBody jsonBody = new JsonBody(json);
        IOpenHostNetCall iOpenHostNetCall = newCall(new OpenHostRequest.Builder(url).post(jsonBody).setHeaders(headers).connectTimeOut(timeout).readTimeOut(timeout).writeTimeOut(timeout).build());
        return iOpenHostNetCall.execute();
    }
}
