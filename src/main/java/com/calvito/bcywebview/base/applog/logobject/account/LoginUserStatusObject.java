package com.calvito.bcywebview.base.applog.logobject.account;

/**
 * Holds a single login-status string. It is given at construction and can be replaced through the
 * setter.
 */
public class LoginUserStatusObject {
    private String is_login_in;

    public String getIs_login_in() {
        return is_login_in;
    }

    public void setIs_login_in(String is_login_in) {
        this.is_login_in = is_login_in;
    }

    public LoginUserStatusObject(String is_login_in) {
        this.is_login_in = is_login_in;
    }
}
