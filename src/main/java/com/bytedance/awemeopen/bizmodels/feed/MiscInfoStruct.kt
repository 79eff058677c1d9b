/*
 * Holds the "misc_info" JSON of a feed item, read with Gson into typed fields, with helpers that
 * turn raw values into checks. The parseMiscInfo factory is the entry point: it builds an instance
 * from a JSON string. The checks (vimo, teen flag) then read the filled fields. The OCR location
 * is nested JSON kept as a string, and it is only decoded when parseOcrLocation is called.
 */
package com.bytedance.awemeopen.bizmodels.feed

import android.text.TextUtils
import com.bytedance.awemeopen.bizmodels.feed.base.UrlModel
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class MiscInfoStruct {
    companion object {
        const val MISC_INFO_KEY = "misc_info"

        const val TEEN_VIDEO_TRUE = 1
        /**
         * Returns a default instance for a null or empty string. If Gson throws, it prints the
         * stack trace and still returns the defaults, so callers never get an exception here.
         */
        fun parseMiscInfo(json: String?): MiscInfoStruct {
            var data = MiscInfoStruct()
            if (TextUtils.isEmpty(json)) {
                return data
            }

            try {
                data = Gson().fromJson(
                    json, MiscInfoStruct::class.java
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return data
        }

        const val DEFAULT_MV_TYPE = 1
    }

    @JvmField
    @SerializedName("vpa_info")
    var vpaInfo: VPAInfo = VPAInfo(false, 0)

    @SerializedName("mv_id") // 定制化mv视频id
    var mvId: String? = null
    @SerializedName("welfare_activity_id") // 匹配捐赠数字人活动id
    var welfareActivityId: String? = null
    @SerializedName("mv_type")
    var mvType: Int = 0
    @SerializedName("mv_info")
    var mvInfo: MvModel? = null

    @SerializedName("status_template_id")
    var statusTemplateId: String? = null

    @SerializedName("video_tag")
    var videoTag: Int = 0 // 早起打卡tag，1表示是打卡视频

    @SerializedName("hproject_info")
    var hprojectInfo: HProjectInfo? = null

    @SerializedName("diamond_game_id")
    var diamondGameId: String? = null

    @SerializedName("koi_fish")
    var koiFish: Int = 0 // 控制锦鲤展示能力，1:锦鲤，0:不是锦鲤
    @SerializedName("ocr_location")
    var ocrLocation: String? = null
    @SerializedName("green_screen")
    var greenScreen: Int = 0 // 绿幕拍摄标记，为1时表示是绿幕拍摄，0是普通拍摄
    @SerializedName("original_group_id")
    var originalGroupId: String? = "-1" //原始视频的group_id
    @SerializedName("original_gid_distance")
    var originalGidDistance: Int = 0 //派生视频与原始视频的距离，原始视频为0
    @SerializedName("music_begin_time")
    var musicBeginTime: String? = null

    @SerializedName("vimo_info")
    var vimoInfo: OpenPlatformStruct? = null //使用vimo协议打开小程序

    @SerializedName("activity_feed_json")
    var activityFeedJson: String? = null  // 运营活动主feed结构用，json结构信息由端上透传
    fun hasValidVimoInfo(): Boolean {
        // True only when both link and name are non-empty.
        return vimoInfo != null && !TextUtils.isEmpty(vimoInfo?.link) && !TextUtils.isEmpty(vimoInfo?.name)
    }

    @SerializedName("is_teen_video")
    private var isTeenVideo: Int = 0

    fun isTeenVideo(): Boolean {
        return isTeenVideo == 1
    }

    class HProjectInfo {
        @SerializedName("icon_url")
        var iconUrl: UrlModel? = null

        @SerializedName("title")
        var title: String? = null

        @SerializedName("schema_url")
        var schemaUrl: String? = null
    }

    /**
     * Returns null for empty or malformed text.
     */
    fun parseOcrLocation(): BoundingBox? {
        if (TextUtils.isEmpty(ocrLocation)) {
            return null
        }
        var boundingBox: BoundingBox? = null
        try {
            boundingBox = Gson().fromJson(ocrLocation, BoundingBox::class.java)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return boundingBox
    }
}
