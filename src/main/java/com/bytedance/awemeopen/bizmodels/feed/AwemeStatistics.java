/*
 * Holds the counts of an item as Gson reads them from JSON, with plain getters and setters and a
 * deepCopy that gives a separate object. Each count is a long, so a key missing from the JSON
 * leaves it at 0.
 */
package com.bytedance.awemeopen.bizmodels.feed;

import com.google.gson.annotations.SerializedName;

/**
 * Counts of an item.
 */
public class AwemeStatistics {
    /**
     * Each field is filled from the JSON key named in its SerializedName, not from the field name.
     */
    @SerializedName("digg_count")
    private long diggCount;

    @SerializedName("comment_count")
    private long commentCount;

    @SerializedName("share_count")
    private long shareCount;

    @SerializedName("play_count")
    private long playCount;

    @SerializedName("collect_count")
    private long collectCount;

    public long getDiggCount() {
        return diggCount;
    }

    public void setDiggCount(long diggCount) {
        this.diggCount = diggCount;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public long getShareCount() {
        return shareCount;
    }

    public void setShareCount(long shareCount) {
        this.shareCount = shareCount;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public long getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(long collectCount) {
        this.collectCount = collectCount;
    }

    /**
     * All five fields are primitive longs, so copying them one by one gives a copy that shares no
     * state with this object, and a setter on either one leaves the other unchanged.
     */
    public AwemeStatistics deepCopy() {
        AwemeStatistics copy = new AwemeStatistics();
        copy.diggCount = diggCount;
        copy.commentCount = commentCount;
        copy.shareCount = shareCount;
        copy.playCount = playCount;
        copy.collectCount = collectCount;
        return copy;
    }
}
