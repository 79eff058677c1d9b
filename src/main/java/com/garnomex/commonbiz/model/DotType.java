/*
 * Holds display data read from JSON: a type, a background color, text and a show flag.
 * backgroundRes, textStyleRes and id have no @SerializedName, so Gson matches them to keys of the
 * same name.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DotType implements Serializable {
    @SerializedName("type")
    public String type;

    @SerializedName("background_color")
    public String backgroundColor;

    @SerializedName("text")
    public String text;

    @SerializedName("should_show")
    public boolean shouldShow;

    public int backgroundRes;

    public int textStyleRes;

    public String id;
}
