/*
 * Sends an authorization request through the API object in one of three ways and tags a failed
 * send with that way. It later passes the answer, with the stored callback, to the tracker. The
 * static pendingAuth and pendingCallback hold the one outstanding request. send sets both before
 * the request goes out, and handleResponse or a failed send clears them. A second send before the
 * answer therefore replaces the first callback.
 */
package com.bytedance.sdk.account.platform.douyin;

import android.os.Bundle;

import com.bytedance.sdk.account.platform.core.AuthRequest;
import com.bytedance.sdk.account.platform.core.AuthTracker;
import com.bytedance.sdk.account.platform.core.PlatformCallback;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;

/**
 * Sends the Douyin authorization requests and hands the answer on. One authorization waits at a time:
 * pendingAuth is set while the request is out and cleared when its answer (or none) comes back.
 */
public class DouyinAuthHelper {
    /**
     * Volatile, so a read on another thread sees the latest set or clear.
     */
    public static volatile boolean pendingAuth;

    private static PlatformCallback pendingCallback;

    public static boolean authorizeWithApi(com.bytedance.sdk.open.douyin.a.a_2 douyinApi, AuthRequest request,
                                           PlatformCallback callback) {
        return send(douyinApi, request, callback, "in_app");
    }

    public static boolean authorizeWeb(com.bytedance.sdk.open.douyin.a.a_2 douyinApi, AuthRequest request,
                                       PlatformCallback callback) {
        return send(douyinApi, request, callback, "web");
    }

    public static boolean authorizeByApp(com.bytedance.sdk.open.douyin.a.a_2 douyinApi, AuthRequest request,
                                         PlatformCallback callback) {
        return send(douyinApi, request, callback, "app");
    }

    private static boolean send(com.bytedance.sdk.open.douyin.a.a_2 douyinApi, AuthRequest request,
                                PlatformCallback callback, String way) {
        // Only the concrete API class can send. A different implementation, a null API or a null
        // request gives false and leaves the pending state untouched.
        if (!(douyinApi instanceof com.bytedance.sdk.open.douyin.api.a_2) || request == null) {
            return false;
        }
        Authorization.Request authRequest = new Authorization.Request();
        Bundle extras = request.extras;
        // With no extras, scope and state keep the Request's defaults.
        if (extras != null) {
            authRequest.scope = extras.getString("scope");
            authRequest.state = extras.getString("state");
        }
        // Set before the call, so the state is in place however soon the answer arrives.
        pendingAuth = true;
        pendingCallback = callback;
        boolean sent = ((com.bytedance.sdk.open.douyin.api.a_2) douyinApi).authorize(authRequest);
        // A refused send clears the state at once and reports stage 1 with code "-1", e.g. "web
        // authorization not sent".
        if (!sent) {
            clearAuthState();
            AuthTracker.report("aweme", 1, "-1", way + " authorization not sent", false, null);
        }
        return sent;
    }

    /** The answer of the waiting authorization (null when the intent could not be read) goes to the host. */
    public static void handleResponse(Authorization.Response response) {
        // A null response counts as failure, with code "-1" and "no response". pendingCallback is
        // read for the tracker before clearAuthState sets it to null.
        boolean success = response != null && response.isSuccess();
        AuthTracker.report("aweme", 2, response == null ? "-1" : String.valueOf(response.errorCode),
                response == null ? "no response" : response.errorMsg, success, pendingCallback);
        clearAuthState();
        if (response != null) {
            e.a(response);
        }
    }

    public static void clearAuthState() {
        pendingAuth = false;
        pendingCallback = null;
    }
}
