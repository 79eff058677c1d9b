/*
 * Holds two int counters read from the camelCase keys "notifyCount" and "redDot"; either one reads
 * 0 when its key is missing.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotifyMessageData implements Serializable {
    @SerializedName("notifyCount")
    private int notifyCount;

    @SerializedName("redDot")
    private int redDot;

    public int getNotifyCount() {
        return notifyCount;
    }

    public void setNotifyCount(int notifyCount) {
        this.notifyCount = notifyCount;
    }

    public int getRedDot() {
        return redDot;
    }

    public void setRedDot(int redDot) {
        this.redDot = redDot;
    }
}
