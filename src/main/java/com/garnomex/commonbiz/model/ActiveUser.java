/*
 * Holds a user's identity, follow fields and counts, a list of that user's posts, and further
 * display fields that include a title flag and an index. Every value is a plain field behind
 * accessors, and nothing is derived. The constructor sets only type, so everything else must be
 * filled through setters after creation.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActiveUser implements Serializable {
    /**
     * Follow state and follower count are strings as given, not booleans or numbers.
     */
    private String uid, uname, avatar, followstate,follower;
    /**
     * Starts as an empty list, so getPosts returns non-null unless setPosts is passed null.
     */
    private List<UserPost> posts = new ArrayList<>();
    /**
     * post_num, count and post_count are three separate string fields with no link between them.
     * Setting one does not update the others.
     */
    private String title, name, cover, foreground, default_cover, type,post_num,count,post_count;
    /**
     * Stays 0 until setIndex is called.
     */
    private int index;
    private boolean is_title;

    /**
     * The argument goes into type, not into the name field, which stays null until setName.
     */
    public ActiveUser(String name) {
        this.type = name;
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
     * Stores the given list itself, so later changes the caller makes to it show up through
     * getPosts.
     */
    public void setPosts(List<UserPost> posts) {
        this.posts = posts;
    }

    /**
     * is_title and isIs_title both return this same field.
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
     * This is a non-static inner class. Each UserPost keeps a reference to an enclosing
     * ActiveUser, so one can only be created through an instance. Java serialization of a UserPost
     * also writes that enclosing object.
     */
    public class UserPost implements Serializable {
        /**
         * Several separate id fields sit alongside cover, title and plain text. Nothing here
         * checks which of the ids is set.
         */
        private String cp_id, rp_id, dp_id, wp_id, cover,title,plain;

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

        /**
         * Declared after the other accessors but stored and serialized like every other field.
         */
        private String work;

        public String getWork() {
            return work;
        }

        public void setWork(String work) {
            this.work = work;
        }
    }

}
