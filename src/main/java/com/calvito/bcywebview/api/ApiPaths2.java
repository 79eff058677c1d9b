package com.calvito.bcywebview.api;

/**
 * Paths of the older sign-in, phone-code and Weibo-friends requests, relative to the legacy "api/" base; each is read from its member's name.
 */
public class ApiPaths2 {

    public static String getQqRegisterPath() {
        return "qq/register";
    }

    public static String getVerifyCodePath() {
        return "verify/code";
    }

    public static String getResendCodePath() {
        return "resend/code";
    }

    public static String sinaFriendsPath() {
        return "sina/sinaFriends";
    }

    public static String bindSinaPath() {
        return "sina/bindSina";
    }

    public static String getRegisterCodePath() {
        return "register/code";
    }
}
