/*
 * Serializable profile record for one user. It keeps the follower, following, ding and answer
 * counts as strings and sex, core_num, group_num, unasked and is_blocked as ints. It also holds
 * avatar, banner and location strings and two lists, roles of Role and utags of Utags. Only the
 * no-argument constructor exists, so fields left unset read as 0, false or null, and both lists
 * start empty.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserDetail implements Serializable {

    /**
     * These counts are strings, so callers parse them before any arithmetic.
     */
    private String follower;
    private String following;
    private String ding_count;
    private String answer_count;

    /**
     * False until setValue_user is called.
     */
    private boolean value_user;

    /**
     * A plain int with no range check; it reads as 0 when unset.
     */
    private int sex;

    private String verify_info;


    /**
     * Starts as an empty list, so getUtags is non-null until setUtags stores another reference,
     * which is kept without copying.
     */
    private List<Utags> utags = new ArrayList<Utags>();

    public UserDetail() {
    }

    public boolean isValue_user() {
        return value_user;
    }

    public void setValue_user(boolean value_user) {
        this.value_user = value_user;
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

    public String getDing_count() {
        return ding_count;
    }

    public void setDing_count(String ding_count) {
        this.ding_count = ding_count;
    }

    public String getAnswer_count() {
        return answer_count;
    }

    public void setAnswer_count(String answer_count) {
        this.answer_count = answer_count;
    }


    public String getVerify_info() {
        return verify_info;
    }

    public void setVerify_info(String verify_info) {
        this.verify_info = verify_info;
    }

    private String avatar;
    private String avatar_fat;

    private int core_num;
    private String followstate;
    private int group_num;


    /**
     * Starts empty like utags; the default ArrayList and Role both implement Serializable, so the
     * entries can be serialized along with the profile.
     */
    private List<Role> roles = new ArrayList<Role>();
    private String self_intro;

    private String uid;
    private String uname;
    private int unasked;
    private String location;

    public int getIs_blocked() {
        return is_blocked;
    }

    public void setIs_blocked(int is_blocked) {
        this.is_blocked = is_blocked;
    }

    /**
     * Kept as an int rather than a boolean; setIs_blocked stores any number it is given, and 0 is
     * the default.
     */
    private int is_blocked;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar_fat() {
        return avatar_fat;
    }

    public void setAvatar_fat(String avatar_fat) {
        this.avatar_fat = avatar_fat;
    }



    public int getCore_num() {
        return core_num;
    }

    public void setCore_num(int core_num) {
        this.core_num = core_num;
    }

    public String getFollowstate() {
        return followstate;
    }

    public void setFollowstate(String followstate) {
        this.followstate = followstate;
    }

    public int getGroup_num() {
        return group_num;
    }

    public void setGroup_num(int group_num) {
        this.group_num = group_num;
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

    public String getSelf_intro() {
        return self_intro;
    }

    public void setSelf_intro(String self_intro) {
        this.self_intro = self_intro;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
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

    public int getUnasked() {
        return unasked;
    }

    public void setUnasked(int unasked) {
        this.unasked = unasked;
    }

    public List<Utags> getUtags() {
        return utags;
    }

    public void setUtags(List<Utags> utags) {
        this.utags = utags;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    private String banner;

    /** What the user fed a work (the older detail screens' top feeders): "0" or none is no feed. */
    private String feed_money;

    /**
     * Returns the string as stored, without turning null into "0".
     */
    public String getFeed_money() {
        return feed_money;
    }
}
