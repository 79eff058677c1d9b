/*
 * Holds a user's id, name and avatar as strings and join_days as an int, each behind a plain
 * getter and setter with no checks.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;

public class User implements Serializable {

    private String uid;
    private String uname;
    private String avatar;
    /**
     * A primitive, so an unset value reads 0 and cannot be told from a real zero.
     */
    private int join_days;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getJoin_days() {
        return join_days;
    }

    public void setJoin_days(int join_days) {
        this.join_days = join_days;
    }
}
