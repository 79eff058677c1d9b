/*
 * Describes a cover image as sent by the server; Gson maps the short keys h, w and mid onto the
 * height, width and mid fields.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CoverInfo implements Serializable {
    @SerializedName("format")
    public String format;
    @SerializedName("h")
    public long height;
    @SerializedName("mid")
    public long mid;
    @SerializedName("path")
    public String path;
    @SerializedName("w")
    public long width;
}
