/*
 * Maps each of the three request codes to a channel string and to a platform, and answers whether
 * a code is one of them. Both lookups give null for any other code, and the two boolean checks
 * rest on the channel lookup.
 */
package com.calvito.bcywebview.biz.account;

import com.calvito.bcywebview.biz.account.auth.AuthPlatform;

/**
 * The older sign-in screens' third-platform request codes (342 QQ, 343 Weibo, 374 WeChat): each code's log
 * channel and platform, and whether a result came back from one.
 */
public class AccountLoginUtils {
    public static final int REQUEST_QQ = 342;
    public static final int REQUEST_WEIBO = 343;
    public static final int REQUEST_WEIXIN = 374;

    /**
     * Any code but the three falls to default and gives null, e.g. 100, so callers must check the
     * result before using it.
     */
    public static String getChannel(int requestCode) {
        switch (requestCode) {
            case REQUEST_QQ:
                return "qq";
            case REQUEST_WEIBO:
                return "weibo";
            case REQUEST_WEIXIN:
                return "weixin";
            default:
                return null;
        }
    }

    public static String getChannelName(int requestCode) {
        return getChannel(requestCode);
    }

    /**
     * Switches on the same three codes as getChannel, so a code has a channel exactly when it has
     * a platform.
     */
    public static AuthPlatform getPlatform(int requestCode) {
        switch (requestCode) {
            case REQUEST_QQ:
                return AuthPlatform.PLAT_QQ;
            case REQUEST_WEIBO:
                return AuthPlatform.PLAT_WEIBO;
            case REQUEST_WEIXIN:
                return AuthPlatform.PLAT_WECHAT;
            default:
                return null;
        }
    }

    /**
     * True for 342, 343 and 374 only, since getChannel is non-null for just those.
     */
    public static boolean isAuthRequest(int requestCode) {
        return getChannel(requestCode) != null;
    }

    public static boolean isThirdPartyRequest(int requestCode) {
        return isAuthRequest(requestCode);
    }
}
