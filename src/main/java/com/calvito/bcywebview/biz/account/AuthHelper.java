package com.calvito.bcywebview.biz.account;

import com.calvito.bcywebview.biz.account.auth.AuthPlatform;

/**
 * The legacy account screens' third platforms by id: an authorization is started with the platform id as its
 * request code, and its result maps back through it.
 */
public class AuthHelper {
    private static final AuthPlatform[] PLATFORMS = {AuthPlatform.PLAT_QQ, AuthPlatform.PLAT_WEIBO, AuthPlatform.PLAT_WECHAT};

    /** The platform of the id, or null for an unknown one. */
    public static AuthPlatform getPlatform(int platformId) {
        for (AuthPlatform platform : PLATFORMS) {
            if (platform.getPlatformId() == platformId) {
                return platform;
            }
        }
        return null;
    }

    public static boolean isAuthRequestCode(int requestCode) {
        return getPlatform(requestCode) != null;
    }

    /** The platform's key that the account service takes ("qzone_sns", "sina_weibo", "weixin"). */
    public static String getPlatformName(AuthPlatform platform) {
        return platform == null ? "" : platform.getPlatform();
    }
}
