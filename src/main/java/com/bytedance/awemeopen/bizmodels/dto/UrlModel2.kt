/*
 * Gson model for a uri and a url_list; urlList is protected, so callers outside the class cannot
 * read it.
 */
package com.bytedance.awemeopen.bizmodels.dto

import com.google.gson.annotations.SerializedName

class UrlModel2 {
    @SerializedName("uri")
    var uri: String? = null

    @SerializedName("url_list")
    protected var urlList: List<String>? = null
}
