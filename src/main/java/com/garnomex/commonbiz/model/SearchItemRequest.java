/*
 * Search request body. Gson maps pageType to "ptype", page to "p" and token to "session_key". The
 * two int fields are sent as 0 when never set.
 */
package com.garnomex.commonbiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchItemRequest implements Serializable {

    @SerializedName("search_type")
    public String searchType;

    @SerializedName("search_id")
    public String searchId;

    @SerializedName("ptype")
    public int pageType;

    @SerializedName("p")
    public int page;

    @SerializedName("session_key")
    public String token;

    @SerializedName("query")
    public String query;

    @SerializedName("tag_list")
    public List<String> tagList;

}
