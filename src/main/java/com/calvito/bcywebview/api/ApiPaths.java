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

    /** The older topic list's page of topics ("specials"), read from the name. */
    public static String getSpecialListPath() {
        return "special/getSpecialList";
    }

    /** One topic with its recommendations, read from the name. */
    public static String getSpecialPath() {
        return "special/getSpecial";
    }

    /** The topics recommended beside a topic, read from the name. */
    public static String getRecommendPath() {
        return "recommend/getRecommend";
    }

    /** The older work circle's related tags and its detail. */
    public static String relatedCircles() {
        return "circle/relatedCircles";
    }

    /** The older tag circle's detail, read from the name, on the legacy circles base the work circle page asks. */
    public static String getCircleInfoUrl() {
        return "https://api.circles.example/api/circle/circleInfo";
    }

    public static String circleDetail() {
        return "circle/circleDetail";
    }

    /** A group question's answers, a page at a time: the path the tree's answer list asks (group/listposts). */
    public static String gaskAnswerList() {
        return "group/listposts";
    }
}
