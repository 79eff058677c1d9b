/*
 * Holds one circle member as read from JSON with Gson, each field bound to a response key through
 * @SerializedName, and has plain getters and setters with no other logic. Every field except uid
 * and the two lists is a String. Being Serializable lets an instance go into an Intent or Bundle
 * as a Serializable extra.
 */
package com.garnomex.biz.circle.member.model;

import com.garnomex.commonbiz.model.CyxRight;
import com.garnomex.commonbiz.model.Utags;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CircleMember implements Serializable {
    /**
     * The uid is the key CircleMemberLoader uses to match members, compared as a primitive long.
     */
    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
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

    public List<Utags> getUtags() {
        return utags;
    }

    public void setUtags(List<Utags> utags) {
        this.utags = utags;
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

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public String getFollower() {
        return follower;
    }

    public void setFollower(String follower) {
        this.follower = follower;
    }

    public String getFollowstate() {
        return followstate;
    }

    public void setFollowstate(String followstate) {
        this.followstate = followstate;
    }

    public String getValue_user() {
        return value_user;
    }

    public void setValue_user(String value_user) {
        this.value_user = value_user;
    }

    public String getShow_utags() {
        return show_utags;
    }

    public void setShow_utags(String show_utags) {
        this.show_utags = show_utags;
    }

    public String getTtuid() {
        return ttuid;
    }

    public void setTtuid(String ttuid) {
        this.ttuid = ttuid;
    }

    public String getFans_num() {
        return fans_num;
    }

    public void setFans_num(String fans_num) {
        this.fans_num = fans_num;
    }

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

    @SerializedName("uid")
    private long uid;
    @SerializedName("uname")
    private String uname;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("utags")
    private List<Utags> utags = new ArrayList<>();
    /**
     * The JSON key selfintro differs from the field name; renaming the field is harmless, but
     * changing this key stops the value from being read.
     */
    @SerializedName("selfintro")
    private String self_intro;
    @SerializedName("sex")
    private String sex;
    @SerializedName("following")
    private String following;
    @SerializedName("follower")
    private String follower;
    @SerializedName("followstate")
    private String followstate;
    @SerializedName("value_user")
    private String value_user;
    @SerializedName("show_utags")
    private String show_utags;
    @SerializedName("ttuid")
    private String ttuid;
    @SerializedName("fans_num")
    private String fans_num;

    @SerializedName("reason")
    private String reason;

    @SerializedName("rights")
    private List<CyxRight> rights;
}
