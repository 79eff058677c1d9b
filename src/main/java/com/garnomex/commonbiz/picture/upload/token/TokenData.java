package com.garnomex.commonbiz.picture.upload.token;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The upload token the server hands out: the cloud token and the prefix every uploaded file's key starts with.
 */
public class TokenData implements Serializable {
    @SerializedName("cloud_upToken")
    private String token;

    @SerializedName("cloud_prefix")
    private String keyPrefix;

    public String getToken() {
        return token;
    }

    public String getKeyPrefix() {
        return keyPrefix;
    }
}
