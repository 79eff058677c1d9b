/*
 * Holds one recommended user: ids, name, avatar, follow state, counts, a list of Feed.FeedDetail
 * posts and a list of CyxRight entries. Most fields are plain values behind getters and setters.
 * value_user and vu_description have no setters and are read only through isValueUser and
 * getValueUserDesc.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendPersonItem implements Serializable {

    private String uid;
    private String uname;
    private String ttuid;
    private String avatar;
    private String follow_state;
    private String ttuid_upgrade;
    private String utag;
    /**
     * follower and like are ints, so they read 0 when never filled.
     */
    private int follower;
    private int like;
    private int value_user;
    private String vu_description;
    /**
     * Null until set, because unlike rights it has no empty default.
     */
    private List<Feed.FeedDetail> item_detail;
    /**
     * Starts as an empty list, so getRights is non-null by default. setRights accepts null, and
     * getRights then returns null.
     */
    private List<CyxRight> rights = new ArrayList<>();

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getTtuid() {
        return ttuid;
    }

    public void setTtuid(String ttuid) {
        this.ttuid = ttuid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFollow_state() {
        return follow_state;
    }

    public void setFollow_state(String follow_state) {
        this.follow_state = follow_state;
    }

    public String getTtuid_upgrade() {
        return ttuid_upgrade;
    }

    public void setTtuid_upgrade(String ttuid_upgrade) {
        this.ttuid_upgrade = ttuid_upgrade;
    }

    public String getUtag() {
        return utag;
    }

    public void setUtag(String utag) {
        this.utag = utag;
    }

    public int getFollower() {
        return follower;
    }

    public void setFollower(int follower) {
        this.follower = follower;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public List<Feed.FeedDetail> getItem_detail() {
        return item_detail;
    }

    public void setItem_detail(List<Feed.FeedDetail> item_detail) {
        this.item_detail = item_detail;
    }

    /**
     * True only when value_user is exactly 1; the default 0 and any other number, such as 2, give
     * false.
     */
    public boolean isValueUser() {
       return value_user==1;
    }

    public String getValueUserDesc() {
        return vu_description;
    }

    private String reason;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<CyxRight> getRights() {
        return rights;
    }

    public void setRights(List<CyxRight> rights) {
        this.rights = rights;
    }

}
