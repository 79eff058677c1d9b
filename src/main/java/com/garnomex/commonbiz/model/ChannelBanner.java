/*
 * Banner model filled by Gson from the link, cover, title and code keys; it is Serializable for
 * Java serialization.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChannelBanner implements Serializable {

    @SerializedName("link")
    public String link;
    @SerializedName("cover")
    public String cover;
    @SerializedName("title")
    public String title;
    @SerializedName("code")
    public String code;
}
