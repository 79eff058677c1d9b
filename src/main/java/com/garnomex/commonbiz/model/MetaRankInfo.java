/*
 * Holds one ranking entry: a numeric position, the name of the top list it belongs to, and a URL,
 * each filled from its snake_case JSON key.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MetaRankInfo implements Serializable {

    /**
     * Reads 0 when "rank" is missing, because it is a primitive int.
     */
    @SerializedName("rank")
    private int rank;
    @SerializedName("top_list_name")
    private String topListName;
    @SerializedName("bcy_url")
    private String bcyUrl;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getTopListName() {
        return topListName;
    }

    public void setTopListName(String topListName) {
        this.topListName = topListName;
    }

    public String getBcyUrl() {
        return bcyUrl;
    }

    public void setBcyUrl(String bcyUrl) {
        this.bcyUrl = bcyUrl;
    }
}
