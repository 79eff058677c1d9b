package com.garnomex.commonbiz.model.comic;

import com.google.gson.annotations.SerializedName;

public class ComicCover {
    @SerializedName("image_url")
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
