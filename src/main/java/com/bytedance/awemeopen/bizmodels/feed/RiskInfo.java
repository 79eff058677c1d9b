/*
 * Holds an item's risk warning as Gson reads it: two flags and a content text, each with a getter
 * and setter.
 */
package com.bytedance.awemeopen.bizmodels.feed;

import com.google.gson.annotations.SerializedName;

/**
 * Risk warning of an item.
 */
public class RiskInfo {
    /**
     * groupFlagA is read from the JSON key vote and groupFlagB from warn; both stay false when
     * absent.
     */
    @SerializedName("vote")
    private boolean groupFlagA;

    @SerializedName("warn")
    private boolean groupFlagB;

    @SerializedName("content")
    private String content;

    public boolean isGroupFlagA() {
        return groupFlagA;
    }

    public void setGroupFlagA(boolean groupFlagA) {
        this.groupFlagA = groupFlagA;
    }

    public boolean isGroupFlagB() {
        return groupFlagB;
    }

    public void setGroupFlagB(boolean groupFlagB) {
        this.groupFlagB = groupFlagB;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
