/*
 * Declares an authorize call that takes an activity, an AuthRequest and a PlatformCallback. It
 * also holds two groups of string key names: one for authorization data (code, state, extra,
 * method, granted permission) and one for user data (user info and mobile).
 */
package com.bytedance.sdk.account.platform.api;

import android.app.Activity;

import com.bytedance.sdk.account.platform.core.AuthRequest;
import com.bytedance.sdk.account.platform.core.PlatformCallback;

public interface ExtraAuthPlatform extends Platform {
    public static interface ExtraAuthKeys {
        String authCodeKey = "auth_code";
        String stateKey = "state";
        String extraKey = "extra";
        String authMethodKey = "auth_method";
        String grantedPermissionKey = "granted_permission";
    }

    public static interface ExtraUserKeys {
        String userInfoKey = "user_info";
        String mobileKey = "mobile";
    }

    void authorize(Activity activity, AuthRequest request, PlatformCallback callback);
}
