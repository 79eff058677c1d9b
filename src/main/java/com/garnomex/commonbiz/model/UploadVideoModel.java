/*
 * Collects an item's title, plain text, tag names, cover, work and authority; tag_names arrives as
 * a string array and cover as a CoverInfo object.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UploadVideoModel implements Serializable {

    @SerializedName("item_id")
    public String itemId;

    @SerializedName("title")
    public String title;

    @SerializedName("plain")
    public String plain;

    @SerializedName("tag_names")
    public String[] tagNames;

    @SerializedName("cover")
    public CoverInfo coverInfo;

    @SerializedName("work")
    public String work;

    @SerializedName("authority")
    public UploadItemAuthority authority;
}
