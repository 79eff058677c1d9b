/*
 * Holds an image path with its width and height; Gson maps the fields to the JSON keys path, w and
 * h, so renaming a field does not change the JSON.
 */
package com.garnomex.biz.circle.utils.net;

import com.google.gson.annotations.SerializedName;

public class ImageSize {
    @SerializedName("path")
    private String imagePath;

    @SerializedName("w")
    private long width;

    @SerializedName("h")
    private long height;

    public ImageSize(String imagePath, long width, long height) {
        this.imagePath = imagePath;
        this.width = width;
        this.height = height;
    }



}
