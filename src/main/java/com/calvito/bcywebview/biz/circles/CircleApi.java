package com.calvito.bcywebview.biz.circles;

/**
 * Path of the older circle screens' active-user request, relative to the legacy "api/" base; read from its member's
 * name, in the form of the tree's other path holders.
 */
public class CircleApi {

    public static String activeUsersPath() {
        return "circle/activeUsers";
    }
}
