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
}
