/*
 * Describes one grid entry: title, image URL, route URL, badge info and whether login is needed,
 * with the camelCase fields filled from snake_case JSON keys.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyInfoItemModel implements Serializable {
    public String title;
    @SerializedName("image_url")
    public String imageUrl;
    @SerializedName("route_url")
    public String routeUrl;

    @SerializedName("badge_info")
    public DotType badgeInfo;
    /**
     * false when "need_login" is missing, so an entry counts as open unless the JSON says
     * otherwise.
     */
    @SerializedName("need_login")
    public boolean needLogin;

}
