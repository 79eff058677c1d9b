/*
 * Holds the three values of a channel banner request, each written to JSON under its snake_case
 * key.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChannelBannerRequest implements Serializable {
    @SerializedName("channel_id")
    public long channelId;//频道id
    @SerializedName("session_key")
    public String token;//token标识
    @SerializedName("banner_type")
    public String bannerType;
}
