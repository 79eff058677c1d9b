/*
 * There is no setter, so Gson alone fills name from the "name" key.
 */
package com.garnomex.commonbiz.model.comic;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ComicCategory implements Serializable {
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
