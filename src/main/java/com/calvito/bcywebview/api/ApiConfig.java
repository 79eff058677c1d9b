package com.calvito.bcywebview.api;

/**
 * Paths of the older onboarding's user requests, relative to the legacy "api/" base; each is read from its member's
 * name.
 */
public class ApiConfig {

    public static String recommendUsersPath() {
        return "user/recommendUsers";
    }

    public static String followUsersPath() {
        return "user/followUsers";
    }

    public static String getPlayListPath() {
        return "play/getPlayList";
    }
}
