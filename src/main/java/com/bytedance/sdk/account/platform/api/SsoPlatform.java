/*
 * Declares authorization from an AuthRequest with the result delivered to a PlatformCallback, plus
 * a login-state check, logout, an installed check and an onActivityResult hook. The key names
 * cover auth code, state, granted permissions, extras and user info, and the method shape matches
 * HotsoonPlatform.
 */
package com.bytedance.sdk.account.platform.api;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.account.platform.core.AuthRequest;
import com.bytedance.sdk.account.platform.core.PlatformCallback;

public interface SsoPlatform extends Platform {
    boolean authorize(Activity activity, AuthRequest request, PlatformCallback callback);

    boolean isLoggedIn();

    void logout();

    boolean isInstalled();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    public static interface SsoKeys {
        String authCodeKey = "auth_code";
        String stateKey = "state";
        String grantedPermissionsKey = "grantedPermissions";
        String extrasKey = "extras";
    }

    public static interface SsoUserKeys {
        String userInfoKey = "user_info";
    }
}
