package com.calvito.bcywebview.api;

/**
 * Paths of an older tag editor's add and delete requests, relative to the legacy "api/" base; each is read from its
 * member's name, in the form of the tree's other path holders.
 */
public class StatisticsUrls {
    public static String deleteTag() {
        return "tag/deleteTag";
    }

    public static String addTag() {
        return "tag/addTag";
    }

    /** The older statistics screen's counts and share picture of a drawer's profile. */
    public static String getDrawerStatisticsPath() {
        return "drawer/getDrawerStatistics";
    }

    public static String getDrawerSharePath() {
        return "drawer/getDrawerShare";
    }

    /** The other card ranking of the older rank screen (type 152): its holder's name gives the first part. */
    public static String rankPath() {
        return "statistics/rank";
    }
}
