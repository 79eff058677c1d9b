/*
 * Holds a user's profile fields, mostly as strings, plus an int flag, a rights list, a tag list
 * and the ids under "user_top_item_ids", and can turn itself into an AtUser. The nine-argument
 * constructor sets only string fields, so value_user, fans_num, utags, rights and userTopDetailIds
 * keep their defaults. toAtUser copies name, uid and avatar into a new AtUser unless PatchProxy
 * reports that it handles the call.
 */
package com.garnomex.commonbiz.model;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人档案
 */

public class Profile implements Serializable {

    private String avatar;
    private int value_user;
    private String location;
    private String sex;
    private String uid;
    private String uname;
    private String wp_id;
    private String writer_number;
    private String self_intro;
    private String followstate;
    private String fans_num;
    /**
     * Starts as an empty list, so getRights returns a list until setRights is given null.
     */
    private List<CyxRight> rights = new ArrayList<>();

    /**
     * Gson fills this from "user_top_item_ids". It has no initializer, so it is null when nothing
     * assigns it.
     */
    @SerializedName("user_top_item_ids")
    public List<Long> userTopDetailIds;

    public Profile() {
    }

    /**
     * Leaves value_user at 0, so isValue_user is false for objects built this way until
     * setValue_user(1) is called.
     */
    public Profile(String avatar, String location, String sex, String uid,
                   String uname, String wp_id, String writer_number,
                   String self_intro, String followstate) {
        super();
        this.avatar = avatar;
        this.location = location;
        this.sex = sex;
        this.uid = uid;
        this.uname = uname;
        this.wp_id = wp_id;
        this.writer_number = writer_number;
        this.self_intro = self_intro;
        this.followstate = followstate;

    }

    /**
     * No initializer and no setter, so getUtags returns null unless the field is assigned
     * directly.
     */
    private List<Utags> utags;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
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

    public String getWp_id() {
        return wp_id;
    }

    public void setWp_id(String wp_id) {
        this.wp_id = wp_id;
    }

    public String getWriter_number() {
        return writer_number;
    }

    public void setWriter_number(String writer_number) {
        this.writer_number = writer_number;
    }

    public String getSelf_intro() {
        return self_intro;
    }

    public void setSelf_intro(String self_intro) {
        this.self_intro = self_intro;
    }

    public String getFollowstate() {
        return followstate;
    }

    public void setFollowstate(String followstate) {
        this.followstate = followstate;
    }

    /**
     * Only exactly 1 gives true; 0, 2 and -1 all give false.
     */
    public boolean isValue_user() {
        return value_user == 1;
    }

    public void setValue_user(int value_user) {
        this.value_user = value_user;
    }

    /**
     * fans_num has a getter but no setter, and it is kept as a string.
     */
    public String getFans_num() {
        return fans_num;
    }

    public List<Utags> getUtags() {
        return utags;
    }

    public List<CyxRight> getRights() {
        return rights;
    }

    public void setRights(List<CyxRight> rights) {
        this.rights = rights;
    }

    /**
     * Read by PatchProxy.proxy in toAtUser; nothing in this class assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public AtUser toAtUser() {
        // If PatchProxy reports isSupported, its result is cast to AtUser and returned, and the
        // copy below is skipped.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 19843);
        if (proxy.isSupported) {
            return (AtUser) proxy.result;
        }
        // Copies only uname, uid and avatar. Location, sex, self_intro and the other fields do not
        // carry over, and the AtUser receives the same String references.
        AtUser atUser = new AtUser();
        atUser.setUname(getUname());
        atUser.setUid(getUid());
        atUser.setAvatar(getAvatar());
        return atUser;
    }
}
