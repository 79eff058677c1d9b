package com.calvito.bcywebview.api;

/**
 * Paths of the older screens' tag requests, relative to the legacy "api/" base; each is read from its member's name.
 */
public class TagApi {

    public static String recommendTagsPath() {
        return "tag/recommendTags";
    }

    public static String followTagsPath() {
        return "tag/followTags";
    }

    public static String hotTagsPath() {
        return "tag/hotTags";
    }

    public static String getCircleDetailPath() {
        return "tag/getCircleDetail";
    }

    public static String getCircleInfoPath() {
        return "tag/getCircleInfo";
    }
}
