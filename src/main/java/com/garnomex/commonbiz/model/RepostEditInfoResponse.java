/*
 * Response body holding an item id, the content text and a Feed.FeedDetail read from the
 * "origin_item_detail" key.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RepostEditInfoResponse implements Serializable{

    @SerializedName("item_id")
    public String itemId;
    @SerializedName("origin_item_detail")
    public Feed.FeedDetail detail;
    @SerializedName("content")
    public String content;
}
