/*
 * Holds the signed-in user's uid, name and token as strings behind plain getters and setters.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;

public class LoginUser implements Serializable {

    private String uid;
    private String uname;
    private String token;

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Parses uid as a decimal long, so "123" gives 123L; a null uid or one with non-digit
     * characters throws NumberFormatException.
     */
    public long getUidLong() {
        return Long.parseLong(uid);
    }
}
