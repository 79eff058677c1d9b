/*
 * Serializable pair of original and cropped image URL models for a comment image.
 */
package com.bytedance.awemeopen.bizmodels.comment

import com.bytedance.awemeopen.bizmodels.feed.base.UrlModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlin.jvm.Transient

class CommentImageStruct : Serializable {
    @SerializedName("origin_url")
    var originUrl: UrlModel? = null

    @SerializedName("crop_url")
    var cropUrl: UrlModel? = null

    /**
     * Skipped by Gson and by Java serialization; starts at 100.
     */
    @Transient
    var uploadProgress: Int = 100
}
