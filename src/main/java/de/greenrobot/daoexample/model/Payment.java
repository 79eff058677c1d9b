/*
 * Holds a status, an intro, a user count kept as a String, and a top_users list. That list starts
 * empty and is shared by reference through its getter and setter. PostItem's nested
 * Authority.Payment is a different class with the same simple name.
 */
package de.greenrobot.daoexample.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Payment implements Serializable {
    private String status;
    private String intro;
    private String user_count;

    private List<UserDetail> top_users=new ArrayList<>();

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
