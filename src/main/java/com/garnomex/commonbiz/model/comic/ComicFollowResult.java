/*
 * Carries the follow timestamp from "follow_time_nano"; getTime returns it unchanged, in that
 * key's unit.
 */
package com.garnomex.commonbiz.model.comic;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ComicFollowResult implements Serializable {

    @SerializedName("follow_time_nano")
    private long nanoTime;

    public long getTime() {
        return nanoTime;
    }
}
