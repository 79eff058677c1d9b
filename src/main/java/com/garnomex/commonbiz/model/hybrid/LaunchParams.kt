package com.garnomex.commonbiz.model.hybrid

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * @Description :小程序的启动参数
 */
class LaunchParams : Serializable {
    /**页面配置*/
    @SerializedName("page") var pageConfig:PageConfig? = null
    /**标题栏配置*/
    @SerializedName("title_bar") var titleBar:TitleBarConfig? = null
    /**额外配置*/
    @SerializedName("extra") var extraConfig:ExtraConfig? = null
}
