/*
 * Declares authorization from an AuthRequest that reports to a PlatformCallback and returns a
 * boolean, along with a login-state check, logout and an installed check. An onActivityResult hook
 * takes the request code, result code and intent of an activity result. Nested interfaces hold key
 * names for the state value, auth-code results and user info.
 */
package com.bytedance.sdk.account.platform.api;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.account.platform.core.AuthRequest;
import com.bytedance.sdk.account.platform.core.PlatformCallback;

public interface HotsoonPlatform extends Platform {
    boolean authorize(Activity activity, AuthRequest request, PlatformCallback callback);

    boolean isLoggedIn();

    void logout();

    boolean isInstalled();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    public static interface HotsoonStateKey {
        String hotsoonStateKey = "hotsoon_state";
    }

    public static interface AuthCodeKeys {
        String authCodeKey = "auth_code";
        String stateKey = "state";
        String grantedPermissionsKey = "grantedPermissions";
        String extrasKey = "extras";
    }

    public static interface UserInfoKeys {
        String userInfoKey = "user_info";
        String mobileKey = "mobile";
    }
}
