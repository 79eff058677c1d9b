package com.calvito.bcywebview.api;

/**
 * Paths of the older hot-tag screen's requests, relative to the legacy "api/" base; each is read from its member's
 * name, in the form of the tree's other path holders.
 */
public class ApiUrls {

    public static String getHotTagPath() {
        return "hot/getHotTag";
    }

    public static String getSaveTagPath() {
        return "save/getSaveTag";
    }
}
