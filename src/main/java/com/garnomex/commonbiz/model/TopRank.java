/*
 * Read-only rank record filled from JSON: a start time, count, rank, wave text and three
 * RankTypeInfo sets for type, sub type and duration. There are no setters, so values come only
 * from deserialization. Absent numbers read as 0, and absent objects or text as null.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TopRank implements Serializable{

    @SerializedName("stime")
    private long mSTime;
    @SerializedName("count")
    private long mCount;
    @SerializedName("rank")
    private int mRank;
    @SerializedName("wave")
    private String mWave;
    @SerializedName("ttype_set")
    private RankTypeInfo mTTypeSet;
    @SerializedName("sub_type_set")
    private RankTypeInfo mSubTypeSet;
    @SerializedName("duration_type_set")
    private RankTypeInfo mDurationTypeSet;

    public long getSTime() {
        return mSTime;
    }

    public long getCount() {
        return mCount;
    }

    public int getRank() {
        return mRank;
    }

    public String getWave() {
        return mWave;
    }

    public RankTypeInfo getTTypeSet() {
        return mTTypeSet;
    }

    public RankTypeInfo getSubTypeSet() {
        return mSubTypeSet;
    }

    public RankTypeInfo getDurationTypeSet() {
        return mDurationTypeSet;
    }
}
