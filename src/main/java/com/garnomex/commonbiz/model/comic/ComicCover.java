/*
 * Gson maps the "url" key to imageUrl; the setter lets code replace it directly.
 */
package com.garnomex.commonbiz.model.comic;

import com.google.gson.annotations.SerializedName;

public class ComicCover {
    @SerializedName("url")
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
