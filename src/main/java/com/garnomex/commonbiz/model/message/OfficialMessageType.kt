package com.garnomex.commonbiz.model.message

import com.google.gson.annotations.SerializedName

/**
 * @Description : 消息列表 - 官方消息分类
 */
data class OfficialMessageType(
    @SerializedName("list_type")
    val listType: String? = null,

    @SerializedName("list_title")
    val listTitle: String? = null,

    @SerializedName("list_content")
    val listContent: String? = null,

    @SerializedName("update_time")
    val updateTime: Long = 0L,

    @SerializedName("message_count")
    val unreadCount: Long = 0
)
