package com.calvito.bcywebview.api;

/**
 * Path of the older followed-works list's request, relative to the legacy "api/" base; read from its member's name,
 * in the form of the tree's other path holders.
 */
public class ApiRoutes {

    public static String getUserAcgPath() {
        return "user/getUserAcg";
    }
}
