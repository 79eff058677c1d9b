/*
 * Marks a span of a text with its start and end offsets, a type, and the user, hashtag or
 * challenge ids it points to, as Gson reads them. clickable is set by the app, and clone gives an
 * independent copy. StringTable.parseHashTags builds entries of type 1 from the description.
 */
package com.bytedance.awemeopen.bizmodels.feed.video;

import com.google.gson.annotations.SerializedName;

/**
 * A mention or hashtag span inside a text.
 */
public class TextExtraStruct implements Cloneable {
    @SerializedName("start")
    private int start;

    /**
     * end is exclusive where StringTable builds entries: for "#cat" at offset 3, start is 3 and
     * end is 7.
     */
    @SerializedName("end")
    private int end;

    @SerializedName("type")
    private int type;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("sec_uid")
    private String secUid;

    @SerializedName("hashtag_name")
    private String hashTagName;

    @SerializedName("cid")
    private String cid;

    /** Whether a tap on this entry opens it; set by the app, not read from the server. */
    private transient boolean clickable = true;

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSecUid() {
        return secUid;
    }

    public void setSecUid(String secUid) {
        this.secUid = secUid;
    }

    public String getHashTagName() {
        return hashTagName;
    }

    public void setHashTagName(String hashTagName) {
        this.hashTagName = hashTagName;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /** A copy whose fields can be changed without touching this entry. */
    @Override
    public TextExtraStruct clone() {
        try {
            // super.clone copies every field, clickable included. All fields are ints, Strings or
            // a boolean, so the shallow copy shares nothing that can change. Since the class
            // implements Cloneable, the catch cannot run.
            return (TextExtraStruct) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
