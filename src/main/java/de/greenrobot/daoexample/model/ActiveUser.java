/*
 * Describes a user with profile fields, counters kept as strings, and a list of that user's posts
 * held as UserPost objects. The type passed to the only constructor is stored as is and can be
 * changed later with setType; no method here reads it to change behavior. is_title is a flag
 * readable through both is_title() and isIs_title(). The nested UserRelevance is a separate holder
 * for linked-account values and bind flags, with no link to an ActiveUser instance.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相关用户 界面
 */

public class ActiveUser implements Serializable {
    private String uid;
    private String uname;
    private String avatar;
    /**
     * Starts as an empty list, so getPosts returns a list that can be added to without a null
     * check unless setPosts has stored null.
     */
    private List<UserPost> posts = new ArrayList<>();
    private String followstate;
    private String type;
    private String post_count;
    private String follower;        // 粉丝数
    private String post_num;
    /**
     * An int, so it reads 0 until setIndex is called, unlike the string fields, which read null.
     */
    private int index;
    private String count;       // 点赞数 | 发帖数
    private String cover;
    private String foreground;
    private String default_cover;
    private boolean is_title;
    private String name;
    private String title;

    /**
     * No no-argument constructor is declared, so every instance must be created with a type value,
     * which may be null.
     */
    public ActiveUser(String type) {
        this.type = type;
    }

    public String getPost_num() {
        return post_num;
    }

    public String getCount() {
        return count;
    }

    public void setPost_num(String post_num) {
        this.post_num = post_num;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPost_count() {
        return post_count;
    }

    public String getFollower() {
        return follower;
    }

    public void setFollower(String follower) {
        this.follower = follower;
    }

    public void setPost_count(String post_count) {
        this.post_count = post_count;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public List<UserPost> getPosts() {
        return posts;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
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

    /**
     * Replaces the list reference rather than copying into the current list; a list taken from an
     * earlier getPosts call is no longer this object's list afterwards.
     */
    public void setPosts(List<UserPost> posts) {
        this.posts = posts;
    }

    /**
     * Reads the same field as isIs_title below, so either accessor gives the same answer.
     */
    public boolean is_title() {
        return is_title;
    }

    public void setIs_title(boolean is_title) {
        this.is_title = is_title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getForeground() {
        return foreground;
    }

    public String getDefault_cover() {
        return default_cover;
    }

    public boolean isIs_title() {
        return is_title;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public void setForeground(String foreground) {
        this.foreground = foreground;
    }

    public void setDefault_cover(String default_cover) {
        this.default_cover = default_cover;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Inner non-static class, so each instance is tied to an enclosing ActiveUser and is created
     * as outer.new UserPost() from code outside this class.
     */
    public class UserPost {

        private String cover;
        private String title;
        private String plain;
        private String work;
        /**
         * Four separate id fields, each with its own getter and setter; nothing here requires that
         * only one of them is set.
         */
        private String cp_id;
        private String rp_id;
        private String dp_id;
        private String wp_id;

        public String getCp_id() {
            return cp_id;
        }

        public String getRp_id() {
            return rp_id;
        }

        public String getDp_id() {
            return dp_id;
        }

        public String getWp_id() {
            return wp_id;
        }

        public String getCover() {
            return cover;
        }

        public void setCp_id(String cp_id) {
            this.cp_id = cp_id;
        }

        public void setRp_id(String rp_id) {
            this.rp_id = rp_id;
        }

        public void setDp_id(String dp_id) {
            this.dp_id = dp_id;
        }

        public void setWp_id(String wp_id) {
            this.wp_id = wp_id;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPlain() {
            return plain;
        }

        public void setPlain(String plain) {
            this.plain = plain;
        }

        public String getWork() {
            return work;
        }

        public void setWork(String work) {
            this.work = work;
        }
    }

    /**
     * Static nested class, so it can be created without an ActiveUser and keeps no reference to
     * one.
     */
    public static class UserRelevance {
        private String weibo;
        private String qq;
        private String mobile;
        /**
         * Each bind flag is stored apart from its matching account string; setting one never
         * changes the other.
         */
        private boolean bind_weibo;
        private boolean bind_qq;
        private boolean bind_mobile;

        public boolean isBind_weibo() {
            return bind_weibo;
        }

        public void setBind_weibo(boolean bind_weibo) {
            this.bind_weibo = bind_weibo;
        }

        public String getWeibo() {
            return weibo;
        }

        public void setWeibo(String weibo) {
            this.weibo = weibo;
        }

        public boolean isBind_qq() {
            return bind_qq;
        }

        public void setBind_qq(boolean bind_qq) {
            this.bind_qq = bind_qq;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public boolean isBind_mobile() {
            return bind_mobile;
        }

        public void setBind_mobile(boolean bind_mobile) {
            this.bind_mobile = bind_mobile;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
