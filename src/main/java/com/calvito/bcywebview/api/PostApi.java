package com.calvito.bcywebview.api;

/**
 * The older series screens' paths, read from each member's name, in the form of the tree's other path holders (no
 * leading slash; the callers put the host and "api/" before them).
 */
public class PostApi {
    public static String getTagHistory() {
        return "post/getTagHistory";
    }

    public static String getSeriesInfo() {
        return "post/getSeriesInfo";
    }

    public static String editSeries() {
        return "post/editSeries";
    }
}
