/*
 * A plain serializable record of a group: avatar, gid, intro, member and post counts, ptime, uid
 * and a follow state, all kept as strings. Values arrive either one by one through the setters or
 * all at once through the full constructor, and the getters return them unchanged.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;

public class Groip implements Serializable {
    private String avatar;
    private String gid;
    private String intro;
    /**
     * Counts are Strings, so callers must parse them before doing arithmetic, and an absent count
     * stays null rather than 0.
     */
    private String member_num;
    private String name;
    private String post_num;
    private String ptime;
    private String uid;
    private String followstate;

    public String getAvatar() {
        return avatar;
    }

    public String getGid() {
        return gid;
    }

    public String getIntro() {
        return intro;
    }

    public String getMember_num() {
        return member_num;
    }

    public String getName() {
        return name;
    }

    public String getPost_num() {
        return post_num;
    }

    public String getPtime() {
        return ptime;
    }

    public String getUid() {
        return uid;
    }

    public String getFollowstate() {
        return followstate;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setMember_num(String member_num) {
        this.member_num = member_num;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPost_num(String post_num) {
        this.post_num = post_num;
    }

    public void setPtime(String ptime) {
        this.ptime = ptime;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setFollowstate(String followstate) {
        this.followstate = followstate;
    }

    /**
     * Leaves every field null until the setters are called.
     */
    public Groip() {
    }

    /**
     * All nine parameters are Strings in field declaration order, so passing two in the wrong
     * positions, such as name and intro, still compiles and silently swaps the values.
     */
    public Groip(String avatar, String gid, String intro, String member_num, String name, String post_num, String ptime, String uid, String followstate) {
        this.avatar = avatar;
        this.gid = gid;
        this.intro = intro;
        this.member_num = member_num;
        this.name = name;
        this.post_num = post_num;
        this.ptime = ptime;
        this.uid = uid;
        this.followstate = followstate;
    }
}
