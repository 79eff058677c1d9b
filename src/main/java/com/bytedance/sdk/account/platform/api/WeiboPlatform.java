/*
 * Declares login from an activity with a callback, returning a WeiboAuthResult, which extends
 * ContainerBridgeModule. Nested interfaces give the result key names and a fixed scope list.
 */
package com.bytedance.sdk.account.platform.api;

import android.app.Activity;

import com.bytedance.sdk.account.platform.core.ContainerBridgeModule;
import com.bytedance.sdk.account.platform.core.PlatformCallback;

public interface WeiboPlatform extends Platform {
    /**
     * Scope data: scopeList holds all scopes in one string, and scopeSeparator is the delimiter
     * used inside it.
     */
    public static interface WeiboScopes {
        String scopeSeparator = ",";
        /**
         * Eight scope names joined with scopeSeparator; splitting on "," yields them one by one.
         */
        String scopeList = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
    }

    public static interface WeiboKeys {
        String accessTokenKey = "access_token";
        String refreshTokenKey = "refresh_token";
        String expiresInKey = "expires_in";
        String uidKey = "uid";
    }

    public static interface WeiboAuthResult extends ContainerBridgeModule {
    }

    public WeiboAuthResult login(Activity from, PlatformCallback callback);
}
