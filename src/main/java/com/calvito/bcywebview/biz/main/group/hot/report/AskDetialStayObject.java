/*
 * Holds one tracking record that is serialized under the snake_case @SerializedName keys on its
 * fields. Each string setter turns null into an empty string, so a field that has been set always
 * serializes as a string. A field never set stays null, and Gson with default settings leaves it
 * out. stay_time is a primitive long, so it always serializes and reads 0 until setStayTime is
 * called.
 */
package com.calvito.bcywebview.biz.main.group.hot.report;

import com.garnomex.lib.base.track.LogObject;
import com.google.gson.annotations.SerializedName;

public class AskDetialStayObject implements LogObject {

    @SerializedName("source_page")
    private String mSourcePage;
    /**
     * 问题id，没有传空
     */
    @SerializedName("item_id")
    private String mItemId;
    /**
     * 问题作者id
     */
    @SerializedName("author_id")
    private String mAuthorId;

    /**
     * 小组ID
     */
    @SerializedName("group_ask_id")
    private String mGroupAskId;

    /**
     * 进入方式
     */
    @SerializedName("action_source")
    private String mActionSource;

    @SerializedName("card_type")
    private String mCardType;

    @SerializedName("item_type")
    private String mItemType;

    /**
     * 停留时长
     */
    @SerializedName("stay_time")
    private long mStayTime;

    public void setSourcePage(String sourcePage) {
        mSourcePage = ensureNotNull(sourcePage);
    }

    public void setItemType(String s) {
        mItemType = ensureNotNull(s);
    }

    public void setItemId(String itemId) {
        mItemId = ensureNotNull(itemId);
    }

    public void setAuthorId(String authorId) {
        mAuthorId = ensureNotNull(authorId);
    }

    public void setGroupAskId(String groupAskId) {
        mGroupAskId = ensureNotNull(groupAskId);
    }

    public void setActionSource(String actionSource) {
        mActionSource = ensureNotNull(actionSource);
    }

    public void setCardType(String cardType) {
        mCardType = ensureNotNull(cardType);
    }

    public void setStayTime(long stayTime) {
        mStayTime = stayTime;
    }

    /**
     * This is the null guard shared by every string setter: null becomes "", and any other value
     * passes through unchanged.
     */
    private String ensureNotNull(String inputParam) {
        return inputParam == null ? "" : inputParam;
    }
}
