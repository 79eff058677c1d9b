/*
 * Abstract base for Weibo authorization helpers that gives subclasses the HTTP method names and
 * the access-token parameter key as shared constants.
 */
package com.garnomex.commonbiz.auth.thirdplatform.sina;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public abstract class WeiboAuthBase {

    private static final String LOG_TAG = "com.garnomex.commonbiz.auth.thirdplatform.d.a";

    protected static final String METHOD_GET = "GET";
    protected static final String METHOD_POST = "POST";

    /**
     * Query parameter name under which an access token is sent.
     */
    protected static final String ACCESS_TOKEN_KEY = "access_token";

    public WeiboAuthBase(final Context context, String appKey,
                         final Oauth2AccessToken cachedToken) {
    }
}
