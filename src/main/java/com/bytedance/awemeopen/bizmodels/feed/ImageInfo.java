/*
 * Holds one picture's url list and pixel size as Gson reads them. The list stays null and width
 * and height stay 0 when their keys are absent, so a caller computing an aspect ratio from them
 * must check for zero.
 */
package com.bytedance.awemeopen.bizmodels.feed;

import com.google.gson.annotations.SerializedName;

/**
 * One picture of a photo item.
 */
public class ImageInfo {
    @SerializedName("url_list")
    private java.util.List<String> urlList;

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    public java.util.List<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(java.util.List<String> urlList) {
        this.urlList = urlList;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
