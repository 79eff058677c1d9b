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
}
