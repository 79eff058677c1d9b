/*
 * Plain holder for one forum thread: post and group ids, creator and author details, string
 * counts, two boolean flags and a list of Multi items. No constructor is declared, so strings
 * start null, the flags start false and multi starts as an empty list. Two look-alike pairs are
 * distinct fields with their own accessors: viewNum and view_num, and uName and uname.
 */
package de.greenrobot.daoexample.model;

import com.garnomex.commonbiz.model.Multi;

import java.util.ArrayList;
import java.util.List;

public class ForumThread {

    public String getPost_id() {
        return post_id;
    }

    public String getGid() {
        return gid;
    }

    public String getUid() {
        return uid;
    }

    public String getCtime() {
        return ctime;
    }

    public String getuName() {
        return uName;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getPlain() {
        return plain;
    }

    public String getViewNum() {
        return viewNum;
    }

    public String getReply_count() {
        return reply_count;
    }

    public String getDing_num() {
        return ding_num;
    }

    /**
     * Primitive boolean, so it reads false until setHave_ding(true) is called.
     */
    public boolean isHave_ding() {
        return have_ding;
    }

    public String getRtime() {
        return rtime;
    }

    public String getView_num() {
        return view_num;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUname() {
        return uname;
    }

    public String getPic_num() {
        return pic_num;
    }

    public List<Multi> getMulti() {
        return multi;
    }

    private String post_id;
    private String gid;//-groups表id
    private String uid;//-users表id
    private String ctime;//-创建时间
    /**
     * Separate from uname below; getuName and setuName use this field, while getUname and setUname
     * use the other.
     */
    private String uName;//-创建者昵称

   /**
    * Has no counterpart in the existing comments and is filled only through setTeamName.
    */
   private String teamName;
    private String plain;//	-帖子描述
    /**
     * Separate from view_num further down, which carries the same comment; setting one leaves the
     * other unchanged.
     */
    private String viewNum;//		-浏览数
         private String reply_count;//		-回复数
    private String ding_num;//		-推荐数（顶）
    private boolean have_ding;//		-是否已经推荐
    private String rtime;//		-最新回复时间
    private String view_num;//		-浏览数
    private String avatar;//		-作者头像
            private String uname;//		-作者昵称
    private String pic_num;//	-图片数量
    /**
     * Starts as an empty list, but setMulti can replace it with null, so readers of getMulti
     * should handle both an empty list and null.
     */
    private List<Multi> multi = new ArrayList<Multi>();//- 图集 无为null

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setPlain(String plain) {
        this.plain = plain;
    }

    public void setViewNum(String viewNum) {
        this.viewNum = viewNum;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public void setDing_num(String ding_num) {
        this.ding_num = ding_num;
    }

    public void setHave_ding(boolean have_ding) {
        this.have_ding = have_ding;
    }

    public void setRtime(String rtime) {
        this.rtime = rtime;
    }

    public void setView_num(String view_num) {
        this.view_num = view_num;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setPic_num(String pic_num) {
        this.pic_num = pic_num;
    }

    public void setMulti(List<Multi> multi) {
        this.multi = multi;
    }

    public boolean isHave_tuijian() {
        return have_tuijian;
    }

    public void setHave_tuijian(boolean have_tuijian) {
        this.have_tuijian = have_tuijian;
    }

    /**
     * Declared after its accessors; as a primitive it reads false until setHave_tuijian runs.
     */
    private boolean have_tuijian;


}
