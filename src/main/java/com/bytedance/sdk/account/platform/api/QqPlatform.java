/*
 * Declares a login call that takes an activity, a string and a PlatformCallback and returns a
 * QqAuthResult, which extends ContainerBridgeModule. Nested interfaces hold the simple-user-info
 * scope name, result key names and named integer error codes.
 */
package com.bytedance.sdk.account.platform.api;

import android.app.Activity;

import com.bytedance.sdk.account.platform.core.ContainerBridgeModule;
import com.bytedance.sdk.account.platform.core.PlatformCallback;

public interface QqPlatform extends Platform {
    public static interface QqScopes {
        String getSimpleUserInfo = "get_simple_userinfo";
    }

    /**
     * Named error codes; each starts with 110 except errorAppNotInstalled, which is 100044, so a
     * range check on 110xxx would miss it.
     */
    public static interface QqErrorCodes {
        int errorAuthFailed = 110201;
        int errorNotLoggedIn = 110401;
        int errorTokenExpired = 110405;
        int errorUserNotFound = 110404;
        int errorNetwork = 110406;
        int errorCancelled = 110407;
        int errorAppNotInstalled = 100044;
        int errorParam = 110500;
        int errorSignature = 110501;
        int errorPermission = 110502;
        int errorTimeout = 110503;
        int errorUnknown = 110504;
    }

    public static interface QqKeys {
        String accessTokenKey = "access_token";
        String openIdKey = "openid";
        String expiresInKey = "expires_in";
    }

    public static interface QqAuthResult extends ContainerBridgeModule {
    }

    QqAuthResult login(Activity activity, String text, PlatformCallback callback);
}
