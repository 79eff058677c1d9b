/*
 * Read-only view of a post summary filled through Gson's annotated keys: text, author name, id and
 * avatar, cover, item id and type, all kept as strings. There are no setters, so values arrive
 * only by direct field assignment such as Gson's reflection.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Post implements Serializable {

    @SerializedName(value = "plain")
    private String mPlain;
    @SerializedName(value = "uname")
    private String mUname;
    @SerializedName(value = "uid")
    private String mUid;
    @SerializedName(value = "cover")
    private String mCover;
    @SerializedName(value = "uavatar")
    private String mUavatar;
    @SerializedName(value = "item_id")
    private String mItemId;
    @SerializedName(value = "type")
    private String mType;

    public String getPlain() {
        return mPlain;
    }

    public String getUname() {
        return mUname;
    }

    public String getUid() {
        return mUid;
    }

    public String getCover() {
        return mCover;
    }

    /**
     * Reads mUavatar, which the "uavatar" key fills; the getter name drops the leading u.
     */
    public String getAvatar() {
        return mUavatar;
    }

    public String getItemId() {
        return mItemId;
    }

    public String getType() {
        return mType;
    }
}
