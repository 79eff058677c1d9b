package com.calvito.bcywebview.api;

/**
 * Path of the older feedback screen's request, relative to the legacy "api/" base; read from its member's name, in
 * the form of the tree's other path holders.
 */
public class ApiPaths {
    public static String getFeedbackApiPath() {
        return "feedback/getFeedbackApi";
    }

    /** The older recommended-people step's follow request: the one the newer user step sends. */
    public static String followUsers() {
        return ApiConfig.followUsersPath();
    }

    /** The older work circle's related tags and its detail. */
    public static String relatedCircles() {
        return "circle/relatedCircles";
    }

    public static String circleDetail() {
        return "circle/circleDetail";
    }
}
