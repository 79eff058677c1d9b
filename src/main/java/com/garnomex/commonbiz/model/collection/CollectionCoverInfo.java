/*
 * Holds one cover image's uri and its pixel height and width, read by Gson from the keys "uri",
 * "h" and "w".
 */
package com.garnomex.commonbiz.model.collection;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CollectionCoverInfo implements Serializable {
    @SerializedName("uri")
    public String uri;
    @SerializedName("h")
    public int height;
    @SerializedName("w")
    public int width;
}
