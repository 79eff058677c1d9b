/*
 * Supplies the relative passport path for fetching user information.
 */
package com.calvito.bcywebview.api;

public class UserInfoPaths {
    /**
     * 获取用户信息
     */
    public static String getUserInfoPath() {
        return "passport/user/info/";
    }
}
