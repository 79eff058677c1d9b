/*
 * Request body for inviting a list of users, with each field written by Gson under its serialized
 * key.
 */
package com.garnomex.biz.publish.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PublishInviteUserRequest implements Serializable {


    @SerializedName("session_key")
    public String sessionKey;

    /**
     * Sent under the key uids, so it holds a list of ids.
     */
    @SerializedName("uids")
    public List<String> userId;

    @SerializedName("gid")
    public String gid;
}
