/*
 * Holds a danmaku id read by Gson from the JSON field danmaku_id.
 */
package com.garnomex.commonbiz.video.components.danmaku.api

import com.google.gson.annotations.SerializedName

class DanmakuInfo {
    @SerializedName("danmaku_id")
    var danmakuId: Long? = null
}
