/*
 * Logs each request's URL and body before it goes down the chain. It then logs the status code,
 * success flag and parsed body of the response that comes back, and returns that response
 * unchanged.
 */
package com.garnomex.lib.net.intercept;

import android.util.Log;

import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class LogInterceptor implements Interceptor {
    public static ChangeQuickRedirect changeQuickRedirect;

    private String tag;

    public LogInterceptor(String tag) {
        this.tag = tag;
    }

    @Override
    public SsResponse intercept(Chain chain) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{chain},this,changeQuickRedirect,false,24041);
        if(proxyResult.isSupported){
            return (SsResponse) proxyResult.result;
        }

        Request request = chain.request();
        logRequest(request);
        SsResponse response = chain.proceed(request);
        logResponse(response);
        return response;
    }

    private void logRequest(Request request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 24043).isSupported) {
            return;
        }
        // URL lines go to Logger under the fixed tag "request". Body and response lines go to
        // android.util.Log under the tag given to the constructor.
        Logger.d("request", "--> logRequest");
        Logger.d("request", "url = "+request.getUrl());
        // Without a body, only the URL is logged.
        if (request.getBody() == null) {
            return;
        }
        // The whole body is copied into memory and decoded as UTF-8 before logging. A write
        // failure is logged as an error, and the request is still sent.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            request.getBody().writeTo(outputStream);
            Log.d(tag, "request = " + outputStream.toString("UTF-8"));
        } catch (IOException e) {
            Log.e(tag, e.getMessage());
        }
    }

    private void logResponse(SsResponse response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 24042).isSupported) {
            return;
        }
        Log.d(tag, "--> logResponse");
        int code = response.code();
        boolean success = response.isSuccessful();
        // String.valueOf turns a null body into the text "null" instead of throwing. Otherwise the
        // parsed body object's toString is logged, not the raw bytes.
        String body = String.valueOf(response.body());
        Log.d(tag, "\n" +
                "code = " + code + "\n" +
                "isSuccess = " + success + "\n" +
                "body = " + body);
    }
}
