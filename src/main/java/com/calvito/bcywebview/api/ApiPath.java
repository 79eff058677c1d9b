package com.calvito.bcywebview.api;

/**
 * Paths of the older exhibition screens' requests, relative to the legacy "api/" base; each is read from its member's
 * name, in the form of the tree's other path holders.
 */
public class ApiPath {

    public static String getHeaderPath() {
        return "header/getHeader";
    }

    public static String getListPath() {
        return "list/getList";
    }

    public static String getLocationPath() {
        return "location/getLocation";
    }
}
