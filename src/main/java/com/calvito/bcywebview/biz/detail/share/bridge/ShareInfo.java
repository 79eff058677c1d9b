/*
 * Holds page details that Gson fills from the page's JSON, mapping each snake_case key to a field.
 */
package com.calvito.bcywebview.biz.detail.share.bridge;

import com.google.gson.annotations.SerializedName;

public class ShareInfo {
    @SerializedName("share_type")
    public String shareType;
    @SerializedName("current_page")
    public String currentPage;
    @SerializedName("game_name")
    public String gameName;
}
