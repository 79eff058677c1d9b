/*
 * Holds the header values for an ask list: ask and answer counts, avatar, follow state, user name,
 * an anonymous value and an author flag. All of these are plain fields with accessors.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;

public class AskHeaderInfo implements Serializable {

    /**
     * Counts are strings, so they must be parsed before any arithmetic.
     */
    private String ask_count, answer_count, avatar, followstate ,uname;
    /**
     * An int, not a boolean, defaulting to 0 until set.
     */
    private int anonymous;
    private boolean is_author;

    public String getAsk_count() {
        return ask_count;
    }

    public String getAnswer_count() {
        return answer_count;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getAnonymous() {
        return anonymous;
    }

    /**
     * Named without the usual get or is prefix; it returns the is_author field unchanged.
     */
    public boolean is_author() {
        return is_author;
    }

    public void setAsk_count(String ask_count) {
        this.ask_count = ask_count;
    }

    public void setAnswer_count(String answer_count) {
        this.answer_count = answer_count;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public void setIs_author(boolean is_author) {
        this.is_author = is_author;
    }

    public String getFollowstate() {
        return followstate;
    }

    public void setFollowstate(String followstate) {
        this.followstate = followstate;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }
}
