/*
 * Request body of five strings: sessionKey goes out as "session_key", and the three item ids use
 * the keys item_id, origin_item_id and pre_item_id.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RepostRequest implements Serializable{

    @SerializedName("session_key")
    public String sessionKey;
    @SerializedName("item_id")
    public String itemId;
    @SerializedName("origin_item_id")
    public String originItemId;
    @SerializedName("content")
    public String content;
    @SerializedName("pre_item_id")
    public String preItemId;
}
