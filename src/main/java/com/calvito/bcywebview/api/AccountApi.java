package com.calvito.bcywebview.api;

/**
 * Paths of the older password-recovery requests, relative to the legacy "api/" base; each is read from its member's
 * name.
 */
public class AccountApi {

    public static String resetPassword() {
        return "account/resetPassword";
    }

    public static String sendFindPwdCode() {
        return "account/sendFindPwdCode";
    }

    public static String checkFindPwdCode() {
        return "account/checkFindPwdCode";
    }
}
