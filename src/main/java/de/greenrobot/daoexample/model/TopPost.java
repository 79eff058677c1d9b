/*
 * A mutable data holder whose fields are Strings, apart from the PathItem list multi and a User
 * object. Every method besides the two constructors is a direct getter or setter with no checks or
 * conversion. Values enter through the full constructor, which fills the fourteen fields its
 * parameters name, or through setters afterward. The uname, avatar and user fields can only be
 * filled by their setters.
 */
package de.greenrobot.daoexample.model;

import com.garnomex.commonbiz.model.User;

import java.util.List;

/**
 * 置顶帖子
 */
public class TopPost {

    /**
     * Counts and flags such as ding_num, have_ding and view_num are kept as Strings, unlike the
     * int and boolean versions in Timeline, so any parsing happens outside this class.
     */
    private String ctime;
    private String ding_num;
    private String gid;
    private String have_ding;
    private String have_tuijian;
    private String pic_num;
    private String plain;
    private String post_id;
    private String reply_count;
    private String rtime;
    private String uid;
    private String video_num;
    private String view_num;

    /**
     * Stores the multi list reference as given, without copying it or checking for null. Later
     * changes to the caller's list are therefore visible here, and a null argument makes getMulti
     * return null.
     */
    public TopPost(String ctime, String ding_num, String gid, String have_ding, String have_tuijian, String pic_num, String plain, String post_id, String reply_count, String rtime, String uid, String video_num, String view_num, List<PathItem> multi) {
        this.ctime = ctime;
        this.ding_num = ding_num;
        this.gid = gid;
        this.have_ding = have_ding;
        this.have_tuijian = have_tuijian;
        this.pic_num = pic_num;
        this.plain = plain;
        this.post_id = post_id;
        this.reply_count = reply_count;
        this.rtime = rtime;
        this.uid = uid;
        this.video_num = video_num;
        this.view_num = view_num;
        this.multi = multi;
    }

    public List<PathItem> getMulti() {
        return multi;
    }

    public void setMulti(List<PathItem> multi) {
        this.multi = multi;
    }

    /**
     * Declared after its accessors, but otherwise an ordinary field. Unlike the lists in Timeline,
     * it has no empty default, so the no-argument constructor leaves it null.
     */
    private List<PathItem> multi;

    /**
     * Leaves every field null, including multi and user.
     */
    public TopPost() {
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getDing_num() {
        return ding_num;
    }

    public void setDing_num(String ding_num) {
        this.ding_num = ding_num;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getHave_ding() {
        return have_ding;
    }

    public void setHave_ding(String have_ding) {
        this.have_ding = have_ding;
    }

    public String getHave_tuijian() {
        return have_tuijian;
    }

    public void setHave_tuijian(String have_tuijian) {
        this.have_tuijian = have_tuijian;
    }

    public String getPic_num() {
        return pic_num;
    }

    public void setPic_num(String pic_num) {
        this.pic_num = pic_num;
    }

    public String getPlain() {
        return plain;
    }

    public void setPlain(String plain) {
        this.plain = plain;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getReply_count() {
        return reply_count;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public String getRtime() {
        return rtime;
    }

    public void setRtime(String rtime) {
        this.rtime = rtime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getVideo_num() {
        return video_num;
    }

    public void setVideo_num(String video_num) {
        this.video_num = video_num;
    }

    public String getView_num() {
        return view_num;
    }

    public void setView_num(String view_num) {
        this.view_num = view_num;
    }

    public String getUname() {
        return uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * uname and avatar are separate from the User object held in user. Setting one does not update
     * the other, so the values can disagree.
     */
    private String uname;
    private String avatar;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Stays null until setUser is called; neither constructor sets it.
     */
    private User user;

}
