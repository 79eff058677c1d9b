/*
 * Request body for a reply: Gson writes mToken as "session_key", mDailyContent as "content" and
 * multis as "multi", alongside the item and reply ids.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ReplyCommentRequest implements Serializable {

    @SerializedName("item_id")
    public String mItemId;
    @SerializedName("session_key")
    public String mToken;
    @SerializedName("content")
    public String mDailyContent;
    @SerializedName("reply_id")
    public String mReplyId;
    @SerializedName("multi")
    public List<ClearMulti> multis;
}
