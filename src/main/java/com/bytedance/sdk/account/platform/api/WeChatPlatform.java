/*
 * Declares authorization by scope string and state with a PlatformCallback, plus logout, a URL
 * getter and a deprecated installed check. Unlike most platforms here, authorize takes no
 * activity.
 */
package com.bytedance.sdk.account.platform.api;

import com.bytedance.sdk.account.platform.core.PlatformCallback;

public interface WeChatPlatform extends Platform {

    /**
     * Scope names for the scopes argument of authorize.
     */
    public static interface WeChatScopes {
        String scopeBase = "snsapi_base";
        String scopeUserInfo= "snsapi_userinfo";
    }

    public static interface WeChatAuthKeys {
        String authCodeKey = "auth_code";
        String stateKey = "state";
        String urlKey = "url";
        String openIdKey = "openId";
    }

    @Deprecated
    public boolean isInstalled();

    boolean authorize(String scopes, String state, PlatformCallback callback);

    public void logout();

    public String getUrl();

}
