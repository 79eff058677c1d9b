/*
 * Holds the profile fields read from JSON for one user: identity, follow relations, several
 * counters, and lists of roles, tags and rights. Most counters are Strings, so callers must parse
 * them before doing arithmetic; ding_count is the one int.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户个人信息meta
 */
public class MineInfo implements Serializable {
    /**
     * Only this field is renamed from JSON; every other field uses its own name as the key.
     */
    @SerializedName("follow_state")
    private String followState;
    private String sex;
    private String uname;
    private String uid;
    private String self_intro;
    private String avatar;
    /**
     * Follower and following counts are Strings, not numbers, and stay null when absent.
     */
    private String follower;
    private String following;
    private String user_follow;
    private String location;
    //个人的总发帖数
    private String post_count;
    //被顶数
    private String ding;
    /**
     * ding_count is an int that defaults to 0, while ding and ding_rank are Strings, so the same
     * family of values comes in two types.
     */
    private int ding_count;
    private String ding_rank;
    private String reason;
    private String type_name;
    private String unasked;
    //已回答数
    private String answer_count;
    private String vu_description;
    /**
     * Typed as boolean here, while Message reads value_user as an int and compares it with 1, so
     * the two classes expect different JSON shapes for this key.
     */
    private boolean value_user;
    /**
     * All three lists start empty so their getters return non-null when the keys are missing; the
     * setters store whatever list they are given, null included.
     */
    private List<Role> roles = new ArrayList<>();
    private List<Utags> utags = new ArrayList<>();
    private List<CyxRight> rights = new ArrayList<>();

    /**
     * No setter exists, so value_user only comes from deserialization.
     */
    public boolean isValue_user() {
        return value_user;
    }

    public String getFollowState() {
        return followState;
    }

    public void setFollowState(String followState) {
        this.followState = followState;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getDing() {
        return ding;
    }

    public void setDing(String ding) {
        this.ding = ding;
    }

    public String getPost_count() {
        return post_count;
    }

    public void setPost_count(String post_count) {
        this.post_count = post_count;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public List<Role> getRoles() {
        return roles;
    }

    public void setRoles(List<Role> roles) {
        this.roles = roles;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFollower() {
        return follower;
    }

    public void setFollower(String follower) {
        this.follower = follower;
    }

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public String getSelf_intro() {
        return self_intro;
    }

    public void setSelf_intro(String self_intro) {
        this.self_intro = self_intro;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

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

    public String getUnasked() {
        return unasked;
    }

    public void setUnasked(String unasked) {
        this.unasked = unasked;
    }

    public String getUser_follow() {
        return user_follow;
    }

    public void setUser_follow(String user_follow) {
        this.user_follow = user_follow;
    }

    public String getAnswer_count() {
        return answer_count;
    }

    public void setAnswer_count(String answer_count) {
        this.answer_count = answer_count;
    }

    public int getDing_count() {
        return ding_count;
    }

    public String getDing_rank() {
        return ding_rank;
    }

    public void setDing_count(int ding_count) {
        this.ding_count = ding_count;
    }

    public void setDing_rank(String ding_rank) {
        this.ding_rank = ding_rank;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<Utags> getUtags() {
        return utags;
    }

    public void setUtags(List<Utags> utags) {
        this.utags = utags;
    }

    /**
     * Returns vu_description, which has no setter here either.
     */
    public String getValueUserDesc() {
        return vu_description;
    }

    public List<CyxRight> getRights() {
        return rights;
    }

    public void setRights(List<CyxRight> rights) {
        this.rights = rights;
    }
}
