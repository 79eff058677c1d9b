package com.calvito.bcywebview.api;

/**
 * Paths of the older onboarding's user requests, the older hot-works screen's requests and the older password
 * sign-in's user request, relative to the legacy "api/" base; each is read from its member's name.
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

    public static String getHotAcgPath() {
        return "hot/getHotAcg";
    }

    public static String getSaveAcgPath() {
        return "save/getSaveAcg";
    }

    public static String getLoginInfoPath() {
        return "login/getLoginInfo";
    }
}
