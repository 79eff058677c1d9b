/*
 * Holds one user's profile values, mostly as Strings, plus lists of Role and Utags that start
 * empty. Setters store values as given with no checks. The list getters return the stored list
 * itself, so changes made through them affect this object.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的页面
 */
public class MineInfo implements Serializable {

    private String type_name;                                                         //用户类型
    private String self_intro;                                                       //个人简介
    /**
     * Counts such as follower, following, post_count and answer_count are Strings, so callers
     * parse them before any arithmetic and handle null.
     */
    private String follower;                                                        //粉丝数
    private String follow_state;                                                    //个人关注状态
    private String ding;                                                            //得钉数
    private String post_count;                                                      //帖子数量
    private String location;                                                        //所在地
    private String sex;                                                             //性别
    private String avatar;                                                          //头像
    /**
     * roles and utags start as empty lists; setRoles and setUtags replace them by reference and
     * accept null.
     */
    private List<Role> roles = new ArrayList<>();                                  //会员
    private String uid;                                                             //用户id
    private String uname;                                                           //用户名
    private String unasked;
    private String user_follow;
    private List<Utags> utags = new ArrayList<>();                                 //身份组
    private String answer_count;
    private String following;                              //关注的人
    /**
     * ding is a String while ding_count is an int. They are separate fields, and setting one does
     * not update the other.
     */
    private int ding_count;
    /**
     * Stored as a String, and no code here ties it to ding_count.
     */
    private String ding_rank;
    private String reason;                                                          //身份
    /**
     * follow_state and followstate are two distinct fields with their own getters and setters;
     * setting one does not change the other.
     */
    private String followstate;                                                     //用户关系状态
    /**
     * Stays false until setValue_user is called.
     */
    private boolean value_user;

    public boolean isValue_user() {
        return value_user;
    }

    public void setValue_user(boolean value_user) {
        this.value_user = value_user;
    }

    public String getFollowstate() {
        return followstate;
    }

    public void setFollowstate(String followstate) {
        this.followstate = followstate;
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

    public String getFollow_state() {
        return follow_state;
    }

    public void setFollow_state(String follow_state) {
        this.follow_state = follow_state;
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

    /**
     * Returns the stored list, which is non-null unless setUtags was given null.
     */
    public List<Utags> getUtags() {
        return utags;
    }

    public void setUtags(List<Utags> utags){
        this.utags = utags;
    }
}
