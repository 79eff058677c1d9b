/*
 * Holds one image url read from the url key.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UploadImageInfo implements Serializable{

    @SerializedName("url")
    public String url;
}
