/*
 * Serializable feed model for a commerce 3D video: a background video, a foreground animation,
 * links, a cover image and compliance data, mapped from snake_case JSON keys. Only valid() adds
 * logic, and it decides whether the entry can be used.
 */
package com.bytedance.awemeopen.bizmodels.feed

import com.bytedance.awemeopen.bizmodels.feed.base.UrlModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Commerce3DVideo(
    var cid: String? = null,
    @SerializedName("background_video")
    val backgroundVideo: PlayAddr? = null,
    @SerializedName("foreground_anim")
    val foregroundAnim: UrlModel? = null,
    @SerializedName("gesture_type")
    val gestureType: Int = 1,
    @SerializedName("web_url")
    val webUrl: String? = null,
    @SerializedName("open_url")
    val openUrl: String? = null,
    @SerializedName("cover_img")
    val coverImg: UrlModel? = null,
    @SerializedName("compliance_data")
    val complianceData: String? = null,
) : Serializable {
    /**
     * Usable only when both layers exist; the links, cover and gestureType (default 1) are not
     * checked.
     */
    fun valid(): Boolean = backgroundVideo != null && foregroundAnim != null
}
