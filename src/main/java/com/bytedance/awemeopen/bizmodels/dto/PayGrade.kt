/*
 * Holds a user's pay_grade JSON object as Gson fills it by the serialized names; keys missing from
 * the JSON leave the names and icons null and the level and diamond counts zero.
 */
package com.bytedance.awemeopen.bizmodels.dto

import com.bytedance.awemeopen.bizmodels.feed.base.UrlModel
import com.google.gson.annotations.SerializedName

class PayGrade {
    @SerializedName("name")
    var name:String? = null

    @SerializedName("level")
    var level:Int = 0

    @SerializedName("icon")
    var icon: UrlModel? = null

    /**
     * Diamond counts are Long, so values beyond the Int range read without overflow.
     */
    @SerializedName("total_diamond_count")
    var totalDiamondCount:Long = 0L

    @SerializedName("next_name")
    var nextName: String? = null

    @SerializedName("now_diamond")
    var nowDiamond: Long = 0L

    @SerializedName("next_diamond")
    var nextDiamond: Long = 0L

    @SerializedName("next_icon")
    var nextIcon: UrlModel? = null

    @SerializedName("diamond_icon")
    var diamondIcon: UrlModel? = null

    @SerializedName("im_icon")
    var imIcon: UrlModel? = null

    @SerializedName("live_icon")
    var liveIcon: UrlModel? = null
}
