/*
 * Gson-mapped cover image: a uri with height and width read from the JSON keys "h" and "w", made
 * Serializable.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection.model;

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
