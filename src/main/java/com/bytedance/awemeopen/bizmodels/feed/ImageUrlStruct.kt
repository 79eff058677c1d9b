/*
 * Describes one image as a URI, URL lists and pixel size, filled from JSON by Gson, with a compact
 * toString that leaves out missing parts.
 */
package com.bytedance.awemeopen.bizmodels.feed

import com.google.gson.annotations.SerializedName

class ImageUrlStruct {
    @SerializedName("uri")
    var uri: String? = null

    @SerializedName("url_list")
    var urlList: List<String>? = null

    @SerializedName("download_url_list")
    var downloadUrlList: List<String>? = null

    @SerializedName("height")
    var height = 0

    @SerializedName("width")
    var width = 0

    @SerializedName("mask_url_list")
    var maskUrlList: List<String>? = null

    /**
     * Each present part is appended with a leading ", ". A null uri and null or empty lists are
     * skipped. For example, uri "a", height 10, width 20 and no lists give "ImageUrlStruct{uri=a,
     * height=10, width=20}".
     */
    override fun toString(): String {
        return StringBuilder().apply {
            if (uri != null) {
                append(", uri=").append(uri)
            }
            if (urlList != null && !urlList!!.isEmpty()) {
                append(", url_list=").append(urlList)
            }
            if (downloadUrlList != null && !downloadUrlList!!.isEmpty()) {
                append(", download_url_list=").append(downloadUrlList)
            }
            // Height and width are always appended, so the builder is never empty and the replace
            // below always swaps a real leading ", " for the prefix.
            append(", height=").append(height)
            append(", width=").append(width)
            if (maskUrlList != null && !maskUrlList!!.isEmpty()) {
                append(", mask_url_list=").append(maskUrlList)
            }
        }.replace(0, 2, "ImageUrlStruct{").append('}').toString()
    }
}
