package de.greenrobot.daoexample.model;

import java.io.Serializable;

/**
 * The two tokens that a checked recovery code earns; the password reset sends both with the new password.
 */
public class PwdToken implements Serializable {
    private String token;
    private String access_token;

    public String getToken() {
        return token;
    }

    public String getAccess_token() {
        return access_token;
    }
}
