package com.calvito.bcywebview.api;

/**
 * The older message lists' paths, read from each member's name, in the form of the tree's other
 * path holders (no leading slash; the callers put the host and "api/" before them).
 */
public class MessageApi {
    public static String remindList() {
        return "message/remindList";
    }

    public static String commentList() {
        return "message/commentList";
    }

    public static String seriesList() {
        return "message/seriesList";
    }

    public static String broadcastList() {
        return "message/broadcastList";
    }
}
