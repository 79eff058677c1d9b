package com.calvito.bcywebview.api;

/**
 * Paths of the post permission for cosplay works, relative to the legacy "api/" base; each is read from its member's name,
 * as EventApi's are.
 */
public class CoserApi {
    /** The rules a user must agree to before posting cosplay works, with whether the user may post them already. */
    public static String getRulePath() {
        return "coser/getRule";
    }

    /** Asks the permission to post cosplay works, once the rules are agreed to. */
    public static String getApplyPath() {
        return "coser/getApply";
    }
}
