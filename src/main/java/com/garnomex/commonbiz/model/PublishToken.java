/*
 * Gson-mapped token data: a post token, a boolean from "video_permission", and a cloud prefix and
 * upload token from "cloud_prefix" and "cloud_upToken".
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PublishToken implements Serializable {
    @SerializedName("post_token")
    public String postToken;

    @SerializedName("video_permission")
    public boolean permission;

    @SerializedName("cloud_prefix")
    public String cloudPrefix;

    @SerializedName("cloud_upToken")
    public String cloudUpToken;
}
