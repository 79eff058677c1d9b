/*
 * An image reference pairing a url with a ratio, both public fields that Gson reads and writes
 * under the same JSON names.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Image implements Serializable {

    @SerializedName("url")
    public String url;

    @SerializedName("ratio")
    public double ratio;

    public Image(String url, double ratio) {
        this.url = url;
        this.ratio = ratio;
    }
}
