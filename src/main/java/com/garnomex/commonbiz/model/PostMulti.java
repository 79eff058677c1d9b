/*
 * Gson-mapped media entry: a path plus width and height read from the short keys "w" and "h", both
 * ints.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PostMulti implements Serializable {

    @SerializedName(value = "path")
    public String path;

    @SerializedName(value = "w")
    public int width;

    @SerializedName(value = "h")
    public int height;


}
