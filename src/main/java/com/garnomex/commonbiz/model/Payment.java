/*
 * Holds a payment summary as bean properties: status, intro text, a user count kept as a string,
 * and a list of top users.
 */
package com.garnomex.commonbiz.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Payment implements Serializable {

    private String status;
    private String intro;
    private String user_count;
    /**
     * Starts as an empty list, so getTop_users returns an empty list rather than null until
     * setTop_users replaces it. The getter hands out this same list, so a caller's edits change
     * the bean.
     */
    private List<UserDetail> top_users = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public String getIntro() {
        return intro;
    }

    public String getUser_count() {
        return user_count;
    }

    public List<UserDetail> getTop_users() {
        return top_users;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setUser_count(String user_count) {
        this.user_count = user_count;
    }

    public void setTop_users(List<UserDetail> top_users) {
        this.top_users = top_users;
    }
}
