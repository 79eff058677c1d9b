/*
 * Serializable holder of a logged-in user's id, name, avatar and new-user flag, with Gson
 * SerializedName keys for the JSON it is read from and a getter and setter for each field.
 */
package com.garnomex.commonbiz.auth.session;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class LoginUserInfo implements Serializable {

    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_name")
    private String userName;
    /**
     * This field has no SerializedName, so Gson matches it to the JSON key avatar.
     */
    private String avatar;
    @SerializedName("is_new")
    private boolean isNew;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
