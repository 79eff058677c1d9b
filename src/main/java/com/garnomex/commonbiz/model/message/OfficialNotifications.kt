/*
 * Holds counts of new fans, likes, @-mentions and comments, plus a list of official message types,
 * parsed from JSON by Gson.
 */
package com.garnomex.commonbiz.model.message

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so absent JSON keys keep 0 or null.
 */
data class OfficialNotifications (
        // 新增粉丝数
        @SerializedName("fans_increase_count") val fansCount : Int = 0,

        // 新增赞数
        @SerializedName("like_count") val likeCount : Int = 0,

        // 新增@我数
        @SerializedName("about_me_count") val atMeCount : Int = 0,

        // 新增评论数
        @SerializedName("comment_count") val commentCount : Int = 0,

        // 官方消息类型列表
        @SerializedName("message_type_list") var messageTypes: List<OfficialMessageType>? = null

)
