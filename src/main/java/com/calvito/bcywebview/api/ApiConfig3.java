package com.calvito.bcywebview.api;

/**
 * Path of the older tag-discovery request, relative to the legacy "api/" base; read from its member's name.
 */
public class ApiConfig3 {

    public static String getTagsPath() {
        return "tag/getTags";
    }
}
