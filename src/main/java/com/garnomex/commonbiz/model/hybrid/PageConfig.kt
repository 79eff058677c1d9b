package com.garnomex.commonbiz.model.hybrid

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * @Description : 页面相关配置
 */
class PageConfig : Serializable{
    /**侧滑返回*/
    @SerializedName("swipe_back_enable") var swipeBackEnable:Int = 0
}
