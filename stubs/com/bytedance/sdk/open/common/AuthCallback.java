// Stand-in for the Douyin open SDK (not served by any registry): what the authorization page's host hears.
package com.bytedance.sdk.open.common;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;

public interface AuthCallback {
    void onCancel();

    void onResult(Authorization.Request originRequest, Authorization.Response resp, String authInfoSelect);

    /** The same result, under the name the authorization fragment calls. */
    default void onAuthResult(Authorization.Request originRequest, Authorization.Response resp, String authInfoSelect) {
        onResult(originRequest, resp, authInfoSelect);
    }

    /** The user asked to sign in with another account. */
    default void onReauthorize() {
    }
}
