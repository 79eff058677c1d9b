// Stand-in for the Douyin open SDK (not served by any registry): its authorization helper. Sign-in is not rebuilt: there is no
// Douyin account server, so each authorization reports failure (-1) to its listener, on a background thread as a
// request would; reading the request from its bundle and joining scopes are real.
package com.bytedance.sdk.open.common;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;

import java.util.List;

public class AuthUtils {
    public static final String UNAVAILABLE = "The Douyin account service is not available";

    public interface Listener {
        void onFailure(int code, String msg);

        void onSuccess(AuthInfo info);
    }

    public interface AuthListener {
        void onFailure(int errCode, String errMsg);

        void onSuccess(String code, String authInfo);
    }

    /** Asks for what the authorization page shows. */
    public void authorize(Activity activity, Authorization.Request request, final Listener listener) {
        new Thread(() -> listener.onFailure(-1, UNAVAILABLE)).start();
    }

    /** Grants the chosen scopes. */
    public void authorize(Activity activity, Authorization.Request request, String scopes,
                          final AuthListener listener) {
        new Thread(() -> listener.onFailure(-1, UNAVAILABLE)).start();
    }

    /** The request the caller put in the intent's extras; an empty request without extras. */
    public static Authorization.Request parseRequest(Bundle bundle) {
        Authorization.Request request = new Authorization.Request();
        if (bundle == null) {
            return request;
        }
        request.clientKey = bundle.getString("client_key");
        request.state = bundle.getString("state");
        request.scope = bundle.getString("scope");
        request.callerPackage = bundle.getString("caller_package");
        request.callerLocalEntry = bundle.getString("caller_local_entry");
        request.maskPhoneNumber = bundle.getString("mask_phone_number", "");
        request.extras = bundle.getBundle("extras");
        return request;
    }

    /** The same as parseRequest, under the name the authorization fragment calls. */
    public static Authorization.Request requestFromBundle(Bundle bundle) {
        return parseRequest(bundle);
    }

    public static String join(List<String> scopes) {
        return scopes == null ? "" : TextUtils.join(",", scopes);
    }

    public static String joinScopes(List<String> scopes) {
        return join(scopes);
    }

    /** A scope the caller asked for starts selected (1); any other starts unselected (0). */
    public static int getScopeState(String scopeId, Authorization.Request request) {
        if (request == null || TextUtils.isEmpty(request.scope) || scopeId == null) {
            return 0;
        }
        for (String scope : request.scope.split(",")) {
            if (scopeId.equals(scope.trim())) {
                return 1;
            }
        }
        return 0;
    }
}
