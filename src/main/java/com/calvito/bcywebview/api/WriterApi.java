package com.calvito.bcywebview.api;

/**
 * Paths of the post permission for writing, relative to the legacy "api/" base; each is read from its member's name,
 * as EventApi's are.
 */
public class WriterApi {
    /** The rules a user must agree to before posting writing, with whether the user may post them already. */
    public static String getRulePath() {
        return "writer/getRule";
    }

    /** Asks the permission to post writing, once the rules are agreed to. */
    public static String getApplyPath() {
        return "writer/getApply";
    }
}
