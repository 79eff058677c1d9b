/*
 * Declares login for an activity, either plainly or with explicit scopes and a prompt flag,
 * reporting through a PlatformCallback and returning a GoogleAuthResult, which extends
 * ContainerBridgeModule. It also declares a signed-in check, logout and revoke, and GoogleKeys
 * names the fields of a result.
 */
package com.bytedance.sdk.account.platform.api;

import android.app.Activity;

import com.bytedance.sdk.account.platform.core.ContainerBridgeModule;
import com.bytedance.sdk.account.platform.core.PlatformCallback;

import java.util.Set;

public interface GooglePlatform extends Platform {

    /**
     * Values for the mode argument of login and loginWithOptions: 0 default, 1 web, 2 native.
     */
    int modeDefault = 0, modeWeb = 1, modeNative = 2;

    public boolean isSignedIn();

    public void logout();

    public void revoke();

    public static interface GoogleAuthResult extends ContainerBridgeModule {
    }

    public static interface GoogleKeys {
        String idKey = "id";
        String idTokenKey = "idToken";
        String expireInKey = "expire_in";
        String displayNameKey = "display_name";
        String serverAuthCodeKey = "server_auth_code";
    }

    GoogleAuthResult login(Activity activity, int mode, PlatformCallback callback);

    GoogleAuthResult loginWithOptions(Activity activity, int mode, Set<String> scopes, boolean prompt, PlatformCallback callback);

}
