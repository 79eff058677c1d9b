/*
 * Declares a login that takes an activity and a callback and returns a TwitterAuthResult, which
 * extends ContainerBridgeModule; TwitterKeys names the id, user name, auth token and secret fields
 * of a result.
 */
package com.bytedance.sdk.account.platform.api;

import android.app.Activity;

import com.bytedance.sdk.account.platform.core.ContainerBridgeModule;
import com.bytedance.sdk.account.platform.core.PlatformCallback;

public interface TwitterPlatform extends Platform {
    public TwitterAuthResult login(Activity activity, PlatformCallback callback);

    public static interface TwitterAuthResult extends ContainerBridgeModule {
    }

    public static interface TwitterKeys {
        String idKey = "id";
        String userNameKey = "user_name";
        String authTokenKey = "auth_token";
        String secretKey = "secret";
    }
}
