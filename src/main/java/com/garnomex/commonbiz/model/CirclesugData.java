/*
 * Wraps one page of circle search results together with total and offset as Gson reads them; each
 * setter returns this so that calls can be chained.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CirclesugData implements Serializable {

    /**
     * Kept as strings, so a caller has to parse total and offset before doing arithmetic with
     * them.
     */
    @SerializedName("total")
    private String total;
    @SerializedName("offset")
    private String offset;
    @SerializedName("results")
    private List<CircleStatus> results;

    public String getTotal() {
        return total;
    }

    public CirclesugData setTotal(String total) {
        this.total = total;
        return this;
    }

    public String getOffset() {
        return offset;
    }

    public CirclesugData setOffset(String offset) {
        this.offset = offset;
        return this;
    }

    public List<CircleStatus> getResults() {
        return results;
    }

    public CirclesugData setResults(List<CircleStatus> results) {
        this.results = results;
        return this;
    }


}
