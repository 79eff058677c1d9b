package com.calvito.bcywebview.api;

/**
 * Paths of the older sign-in requests, relative to the legacy "api/" base; each is read from its member's name.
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
}
