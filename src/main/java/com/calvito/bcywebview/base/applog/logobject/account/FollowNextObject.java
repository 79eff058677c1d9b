/*
 * Holds counts of works, tags and hashtags, a list of hashtag entries and an is_null flag as a
 * LogObject record for a follow-next event. It only stores what callers set and computes nothing.
 */
package com.calvito.bcywebview.base.applog.logobject.account;

import com.garnomex.lib.base.track.LogObject;

import java.util.List;

public class FollowNextObject implements LogObject {
    /**
     * work_cnt, tag_cnt and hashtag_cnt default to 0. They are not tied to each other or to the
     * size of hashtag_list, so callers must set each one.
     */
    private int work_cnt;
    private int tag_cnt;
    private int hashtag_cnt;

    public List<HashTagItem> getHashtag_list() {
        return hashtag_list;
    }

    public void setHashtag_list(List<HashTagItem> hashtag_list) {
        this.hashtag_list = hashtag_list;
    }

    /**
     * Stays null until setHashtag_list is called. The setter keeps the caller's list reference, so
     * later changes to that list show up here.
     */
    private List<HashTagItem> hashtag_list;

    /**
     * One entry of hashtag_list. Its four fields are public, so they can be set directly or
     * through the accessors.
     */
    public static class HashTagItem {
        public String hashtag_id;
        public String wid;
        public String hashtag_name;
        public String hashtag_type;

        public String getHashtag_id() {
            return hashtag_id;
        }

        public void setHashtag_id(String hashtag_id) {
            this.hashtag_id = hashtag_id;
        }

        public String getWid() {
            return wid;
        }

        public void setWid(String wid) {
            this.wid = wid;
        }

        public String getHashtag_name() {
            return hashtag_name;
        }

        public void setHashtag_name(String hashtag_name) {
            this.hashtag_name = hashtag_name;
        }

        public String getHashtag_type() {
            return hashtag_type;
        }

        public void setHashtag_type(String hashtag_type) {
            this.hashtag_type = hashtag_type;
        }
    }

    public int getWork_cnt() {
        return work_cnt;
    }

    public void setWork_cnt(int work_cnt) {
        this.work_cnt = work_cnt;
    }

    public int getTag_cnt() {
        return tag_cnt;
    }

    public void setTag_cnt(int tag_cnt) {
        this.tag_cnt = tag_cnt;
    }

    public int getHashtag_cnt() {
        return hashtag_cnt;
    }

    public void setHashtag_cnt(int hashtag_cnt) {
        this.hashtag_cnt = hashtag_cnt;
    }

    public int getIs_null() {
        return is_null;
    }

    public void setIs_null(int is_null) {
        this.is_null = is_null;
    }

    /**
     * Filled by the one-argument constructor. The no-argument constructor leaves it at 0.
     */
    private  int is_null;

    public FollowNextObject(int is_null) {
        this.is_null = is_null;
    }

    public FollowNextObject() {
    }
}
