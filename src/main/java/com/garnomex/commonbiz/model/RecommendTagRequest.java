/*
 * Request body whose public fields Gson writes under the annotated keys; note that token is sent
 * as "session_key".
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RecommendTagRequest implements Serializable{

    @SerializedName("session_key")
    public String token;
    @SerializedName("vid")
    public String vid;
    @SerializedName("content")
    public String content;
    @SerializedName("type")
    public String type;
    @SerializedName("paths")
    public List<String> paths;
}
