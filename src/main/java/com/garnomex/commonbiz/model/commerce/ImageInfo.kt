/*
 * Describes one image: uri, url, size (-1 when absent) and alternative urls.
 */
package com.garnomex.commonbiz.model.commerce

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ImageInfo : Serializable {
    var uri: String = ""

    var url: String = ""

    var width: Int = -1
    var height: Int = -1

    @SerializedName("url_list")
    var urlList: List<MyUrl>? = null
}
