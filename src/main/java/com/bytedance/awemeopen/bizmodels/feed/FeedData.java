/*
 * Holds one feed page read by Gson: a status code, the list of items and the log_pb wrapper, on
 * top of what BaseResponse2 holds. It has getters only.
 */
package com.bytedance.awemeopen.bizmodels.feed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a feed as the server sends it.
 */
public class FeedData extends com.bytedance.awemeopen.bizmodels.base.BaseResponse2 {
    @SerializedName("status_code")
    private int statusCode;

    @SerializedName("aweme_list")
    private List<Aweme> awemeList;

    @SerializedName("log_pb")
    private ImprIdWrapper logPb;

    public int getStatusCode() {
        return statusCode;
    }

    public List<Aweme> getAwemeList() {
        return awemeList;
    }

    public ImprIdWrapper getLogPb() {
        return logPb;
    }

    /**
     * Returns the same log_pb object as getLogPb.
     */
    public ImprIdWrapper getImprIdWrapper() {
        return logPb;
    }
}
