package com.garnomex.biz.item.network.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 *   String sessionKey    当前用户登录信息
 *   String gid           需要设置参选的作品 id
 *   List<String> userId  参选成员id列表
 */
public class ItemInviteUserRequest implements Serializable {
        @SerializedName("session_key")
        public String sessionKey;
        @SerializedName("gid")
        public String gid;
        /**
         * Serialized under the JSON key "uids"; each entry is the id of one member invited to take
         * part.
         */
        @SerializedName("uids")
        public List<String> userId;
}
