/*
 * Declares a login that takes an activity and a callback and returns a TokenAuthResult, which
 * extends ContainerBridgeModule, plus logout and key names for the access token and its expiry.
 */
package com.bytedance.sdk.account.platform.api;

import android.app.Activity;

import com.bytedance.sdk.account.platform.core.ContainerBridgeModule;
import com.bytedance.sdk.account.platform.core.PlatformCallback;

public interface TokenPlatform extends Platform {
    public static interface TokenAuthResult extends ContainerBridgeModule {
    }

    public TokenAuthResult login(Activity activity, PlatformCallback callback);

    public void logout();

    public static interface TokenKeys {
        String accessTokenKey = "access_token";
        String expiresInKey = "expires_in";
    }
}
