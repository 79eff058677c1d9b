package com.calvito.bcywebview.api;

public class ApiEndpoints {
    /**
     * 刷新session token
     */
    public static String refreshTokenPath() {
        // Same form as UserInfoPaths: no leading slash, trailing slash kept.
        return "passport/refresh_token/";
    }

    /** A new group (question): the path its name gives, beside the tree's group/delGroup. */
    public static String getAddGroupPath() {
        return "group/addGroup";
    }

    /** The older group form's requests, each read from its member's name in the form of ApiUrls' getHotTagPath. */
    public static String getSuggestPath() {
        return "suggest/getSuggest";
    }

    public static String getTagSuggest() {
        return "tag/getTagSuggest";
    }

    public static String getCreateGroupUrl() {
        return "create/getCreateGroup";
    }

    /** The older team page's threads, a page at a time: the tree's group post list (group/listposts, GroupV2Api). */
    public static String getPath() {
        return "group/listposts";
    }
}
