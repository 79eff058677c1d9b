/*
 * Declares two login entry points, login and loginWeb, that each take an activity, a collection of
 * permission names and a PlatformCallback, and return a FacebookAuthResult, which extends
 * ContainerBridgeModule. Nested interfaces hold key names for the access token, user id and
 * expiry, and the public profile scope name.
 */
package com.bytedance.sdk.account.platform.api;

import android.app.Activity;

import com.bytedance.sdk.account.platform.core.ContainerBridgeModule;
import com.bytedance.sdk.account.platform.core.PlatformCallback;

import java.util.Collection;

public interface FacebookPlatform extends Platform {
    public static interface AccessTokenKeys {
        String accessTokenKey = "access_token";
        String userIdKey = "user_id";
        String expiresInKey = "expires_in";
    }

    public static interface PublicProfileScope {
        String publicProfileScope = "public_profile";
    }

    public static interface FacebookAuthResult extends ContainerBridgeModule {
    }

    public FacebookAuthResult login(Activity from, Collection<String> permissions, PlatformCallback callback);

    FacebookAuthResult loginWeb(Activity activity, Collection<String> collection, PlatformCallback platformCallback);
}
