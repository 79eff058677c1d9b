/*
 * Describes a video: ids, type, thumbnails and size. Integer fields default to -1 and are typed
 * Int from their initializers.
 */
package com.garnomex.commonbiz.model.commerce

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VideoInfo : Serializable {
    @SerializedName("video_id")
    var videoId = ""

    @SerializedName("video_group_id")
    var videoGroupId = -1

    var type: String = ""

    @SerializedName("thumb_image_list")
    var thumbImageList: List<ImageInfo>? = null

    var duration = -1
    var height = -1
    var width = -1
}
