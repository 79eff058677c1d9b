/*
 * Bundles string identifiers, tracking objects, boolean flags, a tag list and two ints into one
 * Serializable value that can be passed around whole. Each field has a plain getter and setter
 * with no checks. Unset strings and objects are null, ints are 0 and booleans are false. Only
 * setRedit returns the object, so it can end a chain of calls; all other setters return void. No
 * method reads or changes more than one field, so callers choose which fields to fill.
 */
package de.greenrobot.daoexample.model;

import com.calvito.bcywebview.base.applog.logobject.HashTagInfo;
import com.garnomex.commonbiz.model.ChannelInfo;
import com.garnomex.commonbiz.model.FollowTag;
import com.garnomex.lib.base.track.EntranceInfo;

import java.io.Serializable;
import java.util.List;

public class DetailType implements Serializable {
    /**
     * Java serialization also writes these object fields. A non-null ChannelInfo, HashTagInfo or
     * EntranceInfo, and the selectTags list with its FollowTag elements, must be Serializable, or
     * writing this object throws NotSerializableException.
     */
    private ChannelInfo channelInfo;
    private HashTagInfo hashTagInfo;
    private EntranceInfo entranceInfo;
    private String uid;
    private String item_id;
    private String item_set_id;
    private String type;
    private String source;
    private String action_source;
    private String title;
    private String count;
    private String module;
    /**
     * These three flags default to false, so a reader cannot tell an explicit false from a flag
     * that was never set.
     */
    private boolean from_comment;
    private boolean push_to_comment;
    private boolean history_from_comment;
    private String group_ask_id;
    /**
     * The m-prefixed fields are reached through getOrderType/setOrderType and
     * getItemOffset/setItemOffset, which drop the prefix.
     */
    private String mOrderType;
    /**
     * Defaults to 0 when no offset is set, which is also a valid offset value.
     */
    private int mItemOffset;
    private String comment_id;
    private boolean isRedit;
    private String recommend_type;
    private List<FollowTag> selectTags;
    private String rule_id;
    private String branch_page;
    private String wp_id;
    private String rp_id;
    /**
     * Held as an int rather than a String like most fields here. It reads 0 until set.
     */
    private int timelineType;
    private String cp_id;
    private String dp_id;
    private String ud_id;
    private String post_id;
    private String gid;

    public EntranceInfo getEntranceInfo() {
        return entranceInfo;
    }

    public void setEntranceInfo(EntranceInfo entranceInfo) {
        this.entranceInfo = entranceInfo;
    }

    public String getAction_source() {
        return action_source;
    }

    public void setAction_source(String action_source) {
        this.action_source = action_source;
    }

    public String getRule_id() {
        return rule_id;
    }

    public void setRule_id(String rule_id) {
        this.rule_id = rule_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getType() {
        return type;
    }

    public boolean isRedit() {
        return isRedit;
    }

    /**
     * Returns this, so an expression such as new DetailType().setRedit(true) yields the object
     * itself and can be passed on directly.
     */
    public DetailType setRedit(boolean redit) {
        isRedit = redit;
        return this;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isFrom_comment() {
        return from_comment;
    }

    public boolean isPush_to_comment() {
        return push_to_comment;
    }

    public String getSource() {
        return source;
    }

    public void setFrom_comment(boolean from_comment) {
        this.from_comment = from_comment;
    }

    public void setPush_to_comment(boolean push_to_comment) {
        this.push_to_comment = push_to_comment;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getItem_set_id() {
        return item_set_id;
    }

    /**
     * The parameter is named item_sets_id, but it fills item_set_id, which getItem_set_id reads
     * back.
     */
    public void setItem_set_id(String item_sets_id) {
        this.item_set_id = item_sets_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public boolean isHistory_from_comment() {
        return history_from_comment;
    }

    public void setHistory_from_comment(boolean history_from_comment) {
        this.history_from_comment = history_from_comment;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getGroup_ask_id() {
        return group_ask_id;
    }

    public void setGroup_ask_id(String group_ask_id) {
        this.group_ask_id = group_ask_id;
    }

    public String getOrderType() {
        return mOrderType;
    }

    public void setOrderType(String orderType) {
        mOrderType = orderType;
    }

    public int getItemOffset() {
        return mItemOffset;
    }

    public void setItemOffset(int itemOffset) {
        mItemOffset = itemOffset;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getRecommend_type() {
        return recommend_type;
    }

    public void setRecommend_type(String recommend_type) {
        this.recommend_type = recommend_type;
    }

    public HashTagInfo getHashTagInfo() {
        return hashTagInfo;
    }

    public void setHashTagInfo(HashTagInfo hashTagInfo) {
        this.hashTagInfo = hashTagInfo;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public String getBranch_page() {
        return branch_page;
    }

    public void setBranch_page(String branch_page) {
        this.branch_page = branch_page;
    }

    public List<FollowTag> getSelectTags() {
        return selectTags;
    }

    /**
     * Stores the caller's list itself, not a copy. Later changes to that list show through
     * getSelectTags, and changes made through getSelectTags reach the caller's list.
     */
    public void setSelectTags(List<FollowTag> selectTags) {
        this.selectTags = selectTags;
    }

    public String getWp_id() {
        return wp_id;
    }

    public void setWp_id(String wp_id) {
        this.wp_id = wp_id;
    }

    public String getRp_id() {
        return rp_id;
    }

    public void setRp_id(String rp_id) {
        this.rp_id = rp_id;
    }

    public int getTimelineType() {
        return timelineType;
    }

    public void setTimelineType(int timelineType) {
        this.timelineType = timelineType;
    }

    public String getCp_id() {
        return cp_id;
    }

    public void setCp_id(String cp_id) {
        this.cp_id = cp_id;
    }

    public String getDp_id() {
        return dp_id;
    }

    public void setDp_id(String dp_id) {
        this.dp_id = dp_id;
    }

    public String getUd_id() {
        return ud_id;
    }

    public void setUd_id(String ud_id) {
        this.ud_id = ud_id;
    }

    /** A group post's id, as a web link names it (the older detail screen asks it when no item id is set). */
    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGid() {
        return gid;
    }
}
