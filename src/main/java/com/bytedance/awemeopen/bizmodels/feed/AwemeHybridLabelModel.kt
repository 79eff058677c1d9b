package com.bytedance.awemeopen.bizmodels.feed

import com.bytedance.awemeopen.bizmodels.feed.base.UrlModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * hybrid label 数据结构
 */
data class AwemeHybridLabelModel(
    @SerializedName("background_color")
    var backgroundColor: String?,
    @SerializedName("text")
    var text: String?,
    @SerializedName("text_color")
    var textColor: String?,
    @SerializedName("image")
    var imageUrl: UrlModel?,
    @SerializedName("ref_url")
    var refUrl: String?
) : Serializable
