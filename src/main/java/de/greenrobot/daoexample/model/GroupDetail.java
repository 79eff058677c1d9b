/*
 * Holds one group post's values as plain Strings, a list of Multi and a GroupSimpleInfo. It is
 * filled either all at once by the full constructor or field by field through setters on an empty
 * instance.
 */
package de.greenrobot.daoexample.model;

import com.garnomex.commonbiz.model.Multi;

import java.io.Serializable;
import java.util.List;

/**
 * Every scalar field is a String, including those named as counts, so numeric use needs parsing,
 * and the caller must handle a null or non-numeric value.
 */
public class GroupDetail implements Serializable {
    private String ctime;
    private String ding_num;
    private String followstate;
    private String gid;
    private String have_ding;
    private String have_tuijian;
    private String pic_num;
    private String plain;
    private String post_id;
    private String reply_count;
    private String video_num;
    private String view_num;
    /**
     * Has no default list: after the no-argument constructor, getMulti returns null until setMulti
     * is called.
     */
    private List<Multi> multi;
    private GroupSimpleInfo group;
    private String cover;

    /**
     * Assigns fourteen fields in parameter order but not cover, which stays null until setCover.
     * The arguments are stored as given, so the multi list is shared with the caller rather than
     * copied.
     */
    public GroupDetail(String ctime, String ding_num, String followstate, String gid, String have_ding, String have_tuijian, String pic_num, String plain, String post_id, String reply_count, String video_num, String view_num, List<Multi> multi, GroupSimpleInfo group) {
        this.ctime = ctime;
        this.ding_num = ding_num;
        this.followstate = followstate;
        this.gid = gid;
        this.have_ding = have_ding;
        this.have_tuijian = have_tuijian;
        this.pic_num = pic_num;
        this.plain = plain;
        this.post_id = post_id;
        this.reply_count = reply_count;
        this.video_num = video_num;
        this.view_num = view_num;
        this.multi = multi;
        this.group = group;
    }

    /**
     * Leaves every field null, for code that fills the object through setters.
     */
    public GroupDetail() {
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

    public String getFollowstate() {
        return followstate;
    }

    public void setFollowstate(String followstate) {
        this.followstate = followstate;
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

    public List<Multi> getMulti() {
        return multi;
    }

    /**
     * Replaces the list reference; passing null makes getMulti return null.
     */
    public void setMulti(List<Multi> multi) {
        this.multi = multi;
    }

    /**
     * Can be null; nothing in this class requires a group.
     */
    public GroupSimpleInfo getGroup() {
        return group;
    }

    public void setGroup(GroupSimpleInfo group) {
        this.group = group;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
