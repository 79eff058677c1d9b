package com.calvito.bcywebview.api;

/**
 * The older novel chapter screens' paths, read from each member's name, in the form of the tree's other path
 * holders (no leading slash; the callers put the host and "api/" before them).
 */
public class NovelApi {
    /** A chapter with its series, author, properties and payment (WorkDetailActivity). */
    public static String getNovelDetail() {
        return "novel/getNovelDetail";
    }

    /** The same chapter, under the name NoveldetailActivity calls. */
    public static String detail() {
        return "novel/detail";
    }

    public static String subscribeSeries() {
        return "novel/subscribeSeries";
    }

    public static String unsubscribeSeries() {
        return "novel/unsubscribeSeries";
    }
}
