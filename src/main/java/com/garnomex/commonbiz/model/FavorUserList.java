/*
 * Gson model for a user_list payload. Each entry pairs a UserDetail with its since string, which
 * is kept as raw text.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FavorUserList implements Serializable {
    @SerializedName("user_list")
    public List<UserWithSince> mUserList;

    public static class UserWithSince implements Serializable {
        @SerializedName("since")
        public String mSince;
        @SerializedName("user")
        public UserDetail mUserDetail;
    }
}
