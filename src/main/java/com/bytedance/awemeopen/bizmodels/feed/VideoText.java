/*
 * Holds one text shown over a video, read by Gson from the key text and null when absent.
 */
package com.bytedance.awemeopen.bizmodels.feed;

import com.google.gson.annotations.SerializedName;

/**
 * A text shown over a video.
 */
public class VideoText {
    @SerializedName("text")
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
