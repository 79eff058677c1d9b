/*
 * Holds a challenge's id and name as Gson reads them from the keys cid and cha_name; both stay
 * null when absent, and the setters just replace them.
 */
package com.bytedance.awemeopen.bizmodels.feed;

import com.google.gson.annotations.SerializedName;

/**
 * A challenge (topic) an item takes part in.
 */
public class Challenge {
    @SerializedName("cid")
    private String cid;

    @SerializedName("cha_name")
    private String chaName;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getChaName() {
        return chaName;
    }

    public void setChaName(String chaName) {
        this.chaName = chaName;
    }
}
