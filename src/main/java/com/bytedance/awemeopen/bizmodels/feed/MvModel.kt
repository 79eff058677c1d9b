/*
 * Serializable music-video model mapped from JSON: id, user count, name, description, extra text,
 * activity entry, collected flag and icon.
 */
package com.bytedance.awemeopen.bizmodels.feed

import com.bytedance.awemeopen.bizmodels.feed.base.UrlModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MvModel : Serializable {
    @SerializedName("id")
    var mvId: String? = null

    @SerializedName("user_count")
    var userCount: Long? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("desc")
    var desc: String? = null

    /**
     * Plain string with no adapter, so it must arrive as a JSON string.
     */
    @SerializedName("extra")
    var extra: String? = null

    // 活动入口
    @SerializedName("activity_info")
    var welfareActivity: WelfareActivity? = null

    /**
     * The no-arg constructor sets this to false when the key is absent.
     */
    @SerializedName("is_collected")
    var isCollected = false

    @SerializedName("icon_url")
    var iconUrl: UrlModel? = null
}
