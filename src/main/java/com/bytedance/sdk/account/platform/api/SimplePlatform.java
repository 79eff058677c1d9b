/*
 * Declares a login that takes only an activity and a callback and returns a SimpleAuthResult,
 * which extends ContainerBridgeModule, with a single access token key for reading the result.
 */
package com.bytedance.sdk.account.platform.api;

import android.app.Activity;

import com.bytedance.sdk.account.platform.core.ContainerBridgeModule;
import com.bytedance.sdk.account.platform.core.PlatformCallback;

public interface SimplePlatform extends Platform {
    public static interface SimpleKeys {
        String accessTokenKey = "access_token";
    }

    public static interface SimpleAuthResult extends ContainerBridgeModule {
    }

    SimpleAuthResult login(Activity activity, PlatformCallback callback);
}
