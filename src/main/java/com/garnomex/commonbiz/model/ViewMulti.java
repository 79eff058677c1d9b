/*
 * Describes one image with its pixel size, path, and normal, origin and thumbnail variants, mapped
 * from short JSON keys.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ViewMulti implements Serializable{

    /**
     * The short keys h and w fill height and width.
     */
    @SerializedName("h")
    public int height;

    @SerializedName("w")
    public int width;

    @SerializedName("path")
    public String path;

    @SerializedName("normal")
    public Image normal;


    @SerializedName("origin")
    public Image origin;

    @SerializedName("thumbnail")
    public Image thumbnail;

}
