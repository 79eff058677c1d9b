package com.calvito.bcywebview.api;

/**
 * The older works screens' paths, read from each member's name, in the form of the tree's other
 * path holders (no leading slash; the callers put the host and "api/" before them).
 */
public class ApiEndpoints3 {
    public static String getCosWorkListPath() {
        return "cos/getCosWorkList";
    }

    public static String getCosWorkCountPath() {
        return "cos/getCosWorkCount";
    }

    public static String getDrawWorkListPath() {
        return "draw/getDrawWorkList";
    }

    public static String getDrawWorkCountPath() {
        return "draw/getDrawWorkCount";
    }

    public static String getWorkCount() {
        return "work/getWorkCount";
    }

    public static String getWorkPage() {
        return "work/getWorkPage";
    }

    /** The older work manager's works by kind. */
    public static String getMyWorkPath() {
        return "my/getMyWork";
    }

    /** The older achievement list and its share picture. */
    public static String getAchievementPath() {
        return "achievement/getAchievement";
    }

    public static String getAchievementSharePath() {
        return "achievement/getAchievementShare";
    }

    /** The older series screen's list of the user's series. */
    public static String mySeriesList() {
        return "series/mySeriesList";
    }

    /** The older discover channels' newest works and top creators (the channel's kind as "type"). */
    public static String getNewWorkPath() {
        return "work/getNewWork";
    }

    public static String getTopCoserPath() {
        return "coser/getTopCoser";
    }
}
