package com.calvito.bcywebview.biz.circles;

import de.greenrobot.daoexample.model.ActiveUser;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a circle's active users, as the server answered it.
 */
public class CircleUserInfo {
    private List<ActiveUser> users = new ArrayList<>();

    public List<ActiveUser> getUsers() {
        return users;
    }

    public void setUsers(List<ActiveUser> users) {
        this.users = users;
    }
}
