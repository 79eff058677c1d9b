/*
 * Pairs a label URL model with an integer label type. Gson fills it through the no-argument
 * constructor, while the secondary constructor builds a label directly from both values.
 */
package com.bytedance.awemeopen.bizmodels.feed

import com.bytedance.awemeopen.bizmodels.feed.base.UrlModel
import com.google.gson.annotations.SerializedName

class VideoLabel() {
    @SerializedName("label_url")
    var labelUrl: UrlModel? = null

    @SerializedName("label_type")
    var labelType: Int = 0

    constructor(urlModels: UrlModel?, labelType: Int) : this() {
        this.labelUrl = urlModels
        this.labelType = labelType
    }

    companion object Factory {
        const val MAX_LABEL_COUNT = 100
    }
}
