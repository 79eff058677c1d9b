/*
 * Groups an item id, a session key and a VideoInfo under snake_case JSON keys for an edit request.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoEditRequest implements Serializable {
    @SerializedName("item_id")
    public String itemId;//稿件id
    @SerializedName("session_key")
    public String sessionKey;
    @SerializedName("video_info")
    public VideoInfo videoInfo;
}
