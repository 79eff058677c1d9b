package com.garnomex.commonbiz.model.hybrid

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * @Description :
 * "title_bar":{
"hidden": 0,
"title": "",
"title_color": "#ffffffff",
"background_color": "#FFFFFFFF",
"transparent": 0
}
 */
class TitleBarConfig :Serializable{
    /**隐藏标题栏*/
    @SerializedName("hidden") var hidden:Int = 0
    /**标题栏title*/
    @SerializedName("title") var title:String? = null
    /**标题栏title颜色*/
    @SerializedName("title_color") var titleColor:String? = null
    /**标题栏背景*/
    @SerializedName("background_color") var backgroundColor:String? = null
    /**透明*/
    @SerializedName("transparent") var transparent:Int = 0


}
