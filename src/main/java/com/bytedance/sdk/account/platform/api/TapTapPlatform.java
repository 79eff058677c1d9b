/*
 * Declares a login that reports through a callback, an authorize call that takes only an activity,
 * and logout, plus key names for the token fields of a result.
 */
package com.bytedance.sdk.account.platform.api;

import android.app.Activity;

import com.bytedance.sdk.account.platform.core.PlatformCallback;

public interface TapTapPlatform extends Platform {
    /**
     * Key name paired with the version strings versionV2 and versionV3 below.
     */
    public static final String taptapVersion = "taptap_version";

    public static final String versionV2 = "v2";
    public static final String versionV3 = "v3";

    public static interface TapTapKeys {
        String accessTokenKey = "access_token";
        String kidKey = "kid";
        String tokenTypeKey = "token_type";
        String macKeyKey = "mac_key";
        String macAlgorithmKey = "mac_algorithm";
        String expireInKey = "expire_in";
        String originalJsonKey = "original_json";
    }

    /**
     * Integer version codes, kept separate from the v2 and v3 strings above.
     */
    public static interface TapTapVersions {
        int versionV1Code = 1;
        int versionV2Code = 2;
    }

    public void login(Activity activity, PlatformCallback callback);

    public void authorize(Activity activity);

    public void logout();
}
