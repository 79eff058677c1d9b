/*
 * Holds a single video id read from the vid key.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UploadVideoInfo implements Serializable{

    @SerializedName("vid")
    public String vid;
}
