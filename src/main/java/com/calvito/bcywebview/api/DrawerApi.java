package com.calvito.bcywebview.api;

/**
 * Paths of the post permission for drawings, relative to the legacy "api/" base; each is read from its member's name,
 * as EventApi's are.
 */
public class DrawerApi {
    /** The rules a user must agree to before posting drawings, with whether the user may post them already. */
    public static String getRulePath() {
        return "drawer/getRule";
    }

    /** Asks the permission to post drawings, once the rules are agreed to. */
    public static String getApplyPath() {
        return "drawer/getApply";
    }
}
