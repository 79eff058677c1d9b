package com.calvito.bcywebview.api;

/**
 * Path of the older broadcast list's request, relative to the legacy "api/" base; read from its member's name, in
 * the form of the tree's other path holders.
 */
public class ApiUrls2 {

    public static String getBroadcastPath() {
        return "broadcast/getBroadcast";
    }
}
