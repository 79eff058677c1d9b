/*
 * Holds a recommended user: name, avatar, follow state, rights, tags, a reason, a follower count
 * and some of their posts. Unlike FeedGAnswerDetail, requestID here is an ordinary field read from
 * the JSON key "request_id", so it survives serialization; it also backs the RequestIdAware getter
 * and setter.
 */
package com.garnomex.commonbiz.model;

import com.garnomex.lib.net.response.RequestIdAware;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendUser implements Serializable, RequestIdAware {

    private String uid;
    private String uname;
    private String avatar;
    /**
     * Two pairs of accessors reach this one field: getFollowstate and setFollowstate, and
     * getFollowState and setFollowState.
     */
    private String followstate;
    @SerializedName("request_id")
    private String requestID;
    private List<CyxRight> rights;
    /**
     * Read from the JSON key "value_user" as a boolean here, while FeedGAnswerDetail keeps it as
     * an int and tests it against 1.
     */
    @SerializedName("value_user")
    private boolean valueUser;
    private String reason;
    /**
     * A string with a getter and no setter, so its value comes only from deserialization.
     */
    private String follower;
    /**
     * Both lists start empty and have no setters, so a new object returns non-null lists; the
     * getters return the lists themselves, not copies.
     */
    private List<Utags> utags = new ArrayList<>();
    private List<Feed> posts = new ArrayList<>();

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFollowstate() {
        return followstate;
    }

    public void setFollowstate(String followstate) {
        this.followstate = followstate;
    }

    public List<Utags> getUtags() {
        return utags;
    }

    public List<Feed> getPosts() {
        return posts;
    }

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public List<CyxRight> getRights() {
        return rights;
    }

    public void setRights(List<CyxRight> rights) {
        this.rights = rights;
    }

    public boolean isValueUser() {
        return valueUser;
    }

    public void setValueUser(boolean valueUser) {
        this.valueUser = valueUser;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getFollowState() {
        return followstate;
    }

    public void setFollowState(String followState) {
        this.followstate = followState;
    }

    public String getFollower() {
        return follower;
    }
}
